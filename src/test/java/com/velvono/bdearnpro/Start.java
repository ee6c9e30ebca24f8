/*
 * Serves as the test fixture and as a runnable demo. seed signs the user in and fills the
 * database. host plays the phone and starts, once per JVM, a local HTTP server whose only output
 * is a Date header. awaitDay then pumps the main looper until the screen has its day, so calls go
 * seed, host, setup, awaitDay. The server socket, its thread and serverDate are static and shared
 * by every test in the run, and a test's serverDate holds for all later requests until it is
 * changed.
 */
package com.velvono.bdearnpro;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start. Robolectric is the host: this does the phone's and its user's part (a signed-in user,
 * READ_PHONE_STATE granted, a device id), serves the time on 127.0.0.1, writes the records the
 * screen reads, opens ProfileActivity and prints what it shows. Run: mvn -q test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * Shared with the tests by static import; DEVICE is what host makes the telephony service
     * report.
     */
    static final String UID = "k3JqA9uid", EMAIL = "rahim@example.com", DEVICE = "356938035643809";
    /** The Date header the time server sends; null sends the time now. */
    static String serverDate;
    /**
     * Opened on the first host call and never closed; the daemon thread keeps accepting on it.
     */
    private static ServerSocket timeServer;

    /** Signs the user in and writes, in an empty database, the records of an account in good standing. */
    static DatabaseReference seed() {
        FirebaseAuth.getInstance().signIn(UID, EMAIL);
        DatabaseReference db = FirebaseDatabase.getInstance().getReference();
        DatabaseReference user = db.child(UID);
        user.child("Points").setValue(120);
        user.child("Money").setValue(0);
        user.child("Pass").setValue("1234");
        // Every daily counter at 0 keeps the account under all limits.
        for (String counter : new String[] {"Button1", "Button2", "Button5", "BonusRef", "WBRef"}) {
            user.child(counter).setValue(0);
        }
        // The AppV values and M 0 let the screen open without an update or maintenance dialog;
        // TRate is the conversion rate.
        db.child("CInfo").child("TRate").setValue(10);
        db.child("CInfo").child("Msg").setValue("Watch ads, earn points");
        db.child("AppV").child("AppV").setValue(21);
        db.child("AppV").child("AppQ").setValue("1.0");
        db.child("AppV").child("M").setValue(0);
        return db;
    }

    /** The phone's part, and the time server; the screen is then built as the launcher would. */
    static ActivityController<ProfileActivity> host() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // Granted before the screen is built, so its read of the device id is allowed.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(app.getSystemService(TelephonyManager.class)).setDeviceId(DEVICE);
        if (timeServer == null) {
            // Port 0 takes any free port, with a backlog of 50, bound to loopback only.
            timeServer = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
            Thread thread = new Thread(Start::serveTime);
            // Daemon, so the blocked accept does not keep the JVM alive after the tests.
            thread.setDaemon(true);
            thread.start();
        }
        // Rewritten on every call, undoing any other address an earlier test set.
        System.setProperty("bdearnpro.timeServer", "http://127.0.0.1:" + timeServer.getLocalPort() + "/");
        return Robolectric.buildActivity(ProfileActivity.class);
    }

    private static void serveTime() {
        while (true) {
            try (Socket socket = timeServer.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                // Skips the request up to the blank line that ends its headers; every request gets
                // the same reply.
                while (!request.readLine().isEmpty()) {
                    // the request's lines are not read
                }
                // Read per connection, so a test can change the date between requests.
                String date = serverDate != null ? serverDate
                        : DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC));
                // Only the Date header carries the time. The body is empty and the connection
                // closes after one reply.
                socket.getOutputStream().write(("HTTP/1.1 200 OK\r\nDate: " + date
                        + "\r\nContent-Length: 0\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
            } catch (IOException e) {
                // Any accept or write failure stops the server for the rest of the run.
                return;
            }
        }
    }

    /** Runs the main looper until the server day has come. */
    static ProfileActivity awaitDay(ProfileActivity activity) throws InterruptedException {
        // At most 400 rounds of 25 ms, ten seconds in all. The sleep passes real time for the
        // server thread and the screen's request, which idling alone does not. A dateKey of 0
        // means no day has come yet.
        for (int i = 0; i < 400 && activity.dateKey == 0; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle so work the new day started runs too. If the day never came, the screen is
        // returned anyway.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void start() throws Exception {
        seed();
        ProfileActivity activity = awaitDay(host().setup().get());
        System.out.println("token: " + ((TextView) activity.findViewById(R.id.textViewUserEmail)).getText());
        System.out.println("points: " + ((TextView) activity.findViewById(R.id.tv)).getText());
        System.out.println("message: " + ((TextView) activity.findViewById(R.id.openMsg)).getText());
        for (int id : new int[] {R.id.how, R.id.btn_interstitial, R.id.btn_rewarded}) {
            Button button = activity.findViewById(id);
            System.out.println("button " + button.getText() + ": " + (button.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                    + ", " + (button.isEnabled() ? "enabled" : "disabled"));
        }
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog is printed only while it is still showing.
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog: " + ((TextView) dialog.findViewById(R.id.alertTitle)).getText()
                    + ": " + ((TextView) dialog.findViewById(android.R.id.message)).getText());
        }
        System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
    }
}
