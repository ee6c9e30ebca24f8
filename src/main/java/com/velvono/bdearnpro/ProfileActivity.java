package com.velvono.bdearnpro;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.RewardedVideoAd;
import com.facebook.ads.RewardedVideoAdListener;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class ProfileActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, View.OnClickListener {

    //Firebase auth
    private FirebaseAuth auth;
    private String userId;
    private TextView pointsView,msg1View,msg3View,msg4View,openMsgView;
    private Button howButton,interstitialButton,rewardedButton;
    private  SharedPreferences prefs,tempPrefs;
    private ProgressBar progressBar;
    private AdView bannerAd;
    private RewardedVideoAd rewardedAd;
    private InterstitialAd interstitialAd;
    private String versionName;
    private int versionCode;
    TelephonyManager telephonyManager;
    //date
    String serverDateHeader;
    String[] dateParts;
    String shortDate;
    int month;
    long timeSum;
    String dateString;
    String dhakaDate,dateDigits;
    int dateKey;
    private long rate;
    private long bonusCount;
    private String deviceId;
    boolean bonusShown = false;
    boolean wbShown = false;

    DrawerLayout drawer;
    Toolbar toolbar;
    ActionBarDrawerToggle drawerToggle;

    private static int cooldownSeconds = 7200; // seconds until bonus can retrigger
    int deductFlag;

    DatabaseReference pointsRef, moneyRef,button1Ref,button2Ref,button5Ref,bonusRef,wbRef;
    ValueEventListener userListener;

    /** Toast popup showing the user's bonus status. */
    private void showBonusToast() {
        if (bonusCount < 2) {
            Toast.makeText(getApplicationContext(), "B", Toast.LENGTH_SHORT).show();
        } else if (bonusCount >= 2) {
            Toast.makeText(getApplicationContext(), "Don't Click", Toast.LENGTH_SHORT).show();
        }
    }
    private void loadRate() {
        FirebaseDatabase.getInstance().getReference().child("CInfo").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Long value = snapshot.child("TRate").getValue(Long.class);
                assert value != null;
                rate = value.intValue();
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }
    private void convertPoints() {
        FirebaseDatabase.getInstance().getReference().child(userId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Long value = snapshot.child("Points").getValue(Long.class);
                assert value != null;
                int points = value.intValue();

                if (points < 1000) {
                    int diff =  1000 - points;
                    showMessage("You have to earn " +diff +" more points to convert into money!");
                }else if (points >= 1000) {
                    showMessage("You Have Got " + rate + " Tk.");
                    addPoints(-1000);
                    addMoney(rate);
                }

            }

            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });

    }
    private void showMessage(String message){
        new AlertDialog.Builder(ProfileActivity.this)
                .setTitle("Message")
                .setMessage(message)
                .setPositiveButton("Okay", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setIcon(R.drawable.alert_circle_outline)
                .show();
    }
    public void showNoInternet(){
        AlertDialog.Builder builder = new AlertDialog.Builder(ProfileActivity.this);
        builder.setTitle("No internet Connection");
        builder.setMessage("Please turn on internet connection to continue");
        builder.setNegativeButton("close", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.create().show();
    }
    public void checkNetwork(){

        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        assert connManager != null;
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            Log.d("Network", "Connected");
        }
        else{
            showNoInternet();
            Log.d("Network", "Not Connected");
        }
    }
    // Increment pointsRef by the given amount
    void addPoints(final long points) {
        pointsRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                if (mutableData.getValue() == null) {
                    mutableData.setValue(points);
                } else {
                    Long value = mutableData.getValue(Long.class);
                    assert value != null;
                    mutableData.setValue(value.intValue() + points);
                }

                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot snapshot) {

                if (databaseError != null) {
                    // Write was not successful.
                    Log.d("TAG", "Firebase counter increment failed!");
                } else {
                    // Write was successful!
                    Log.d("TAG", "Firebase counter increment succeeded!");

                }
            }
        });
    }
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        int id = item.getItemId();
        if (id == R.id.home_id) {
            startActivity(new Intent(this, Dashboard.class));
        } else if (id == R.id.fb_id) {
            finish();
            startActivity(getFacebookIntent(this));
        } else if (id == R.id.help_id) {
            startActivity(new Intent(this, How.class));
        } else if (id == R.id.con_id) {
            convertPoints();
        } else if (id == R.id.withdraw_id) {
            showPasswordDialog();
        } else if (id == R.id.share_id) {
            shareApp();
        } else if (id == R.id.rate_id) {
            rateApp();
        } else if (id == R.id.logout_id) {
            auth.signOut();
            finish();
            startActivity(new Intent(this, LoginActivity.class));
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return false;
    }
    // Increment moneyRef by the given amount
    void addMoney(final long money) {
        moneyRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                if (mutableData.getValue() == null) {
                    mutableData.setValue(money);
                } else {
                    Long value = mutableData.getValue(Long.class);
                    assert value != null;
                    mutableData.setValue(value.intValue() + money);
                }

                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot snapshot) {

                if (databaseError != null) {
                    // Write was not successful.
                    Log.d("TAG", "Firebase counter increment failed!");
                } else {
                    // Write was successful!
                    Log.d("TAG", "Firebase counter increment succeeded!");
                }
            }
        });
    }
    //date system
    public void updateDate(){
        if (dateKey != 0){

            FirebaseDatabase.getInstance().getReference().child(userId).child("Date").child("time2").setValue(dateKey);
            checkDateBonus();
        }
    }
    public void checkDateBonus(){
        FirebaseDatabase.getInstance().getReference().child(userId).child("Date").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.child("time2").exists() && snapshot.child("time1").exists()){
                    Long time1 = snapshot.child("time1").getValue(Long.class);
                    assert time1 != null;
                    int t1 = time1.intValue();
                    Long time2  = snapshot.child("time2").getValue(Long.class);
                    assert time2 != null;
                    int t2 = time2.intValue();

                    // a different day than the last recorded one resets the daily counters
                    if (t1 != t2 && t2 != 0){
                        resetButtons();
                    }
                    if (t1 == 0){
                        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
                        reference.child(userId).child("BonusRef").setValue(2);
                        reference.child(userId).child("Button1").setValue(70);
                        reference.child(userId).child("Button5").setValue(12);

                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }
    public void showRewardedButton() {
        if (rewardedAd.isAdLoaded()) {
            rewardedButton.setVisibility(View.VISIBLE);
        }
    }



    void incrementWbRef() {
        wbRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                if (mutableData.getValue() == null) {
                    mutableData.setValue(1L);
                } else {
                    Long value = mutableData.getValue(Long.class);
                    assert value != null;
                    mutableData.setValue(value.intValue() + 1L);
                }

                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot snapshot) {

                if (databaseError != null) {
                    // Write was not successful.
                    Log.d("TAG", "Firebase counter increment failed!");
                } else {
                    // Write was successful!
                    Log.d("TAG", "Firebase counter increment succeeded!");

                }
            }
        });
    }
    void incrementBonusRef() {
        bonusRef.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                if (mutableData.getValue() == null) {
                    mutableData.setValue(1L);
                } else {
                    Long value = mutableData.getValue(Long.class);
                    assert value != null;
                    mutableData.setValue(value.intValue() + 1L);
                }

                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot snapshot) {

                if (databaseError != null) {
                    // Write was not successful.
                    Log.d("TAG", "Firebase counter increment failed!");
                } else {
                    // Write was successful!
                    Log.d("TAG", "Firebase counter increment succeeded!");

                }
            }
        });
    }
    @Override
    public void onBackPressed(){
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }
    @Override
    public void onClick(View v) {

        if (v == howButton) {
            startActivity(new Intent(this, How.class));
        }

    }
    @SuppressLint({"HardwareIds", "SetJavaScriptEnabled"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);

        if (isNetworkConnected()) {

            new ServerTimeTask().execute();

        } else {

            Toast.makeText(this, "Sorry no Internet", Toast.LENGTH_SHORT).show();
        }
        telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            deviceId = telephonyManager.getDeviceId();
            checkNetwork();
            // loading and showing banner ad
            bannerAd = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
            LinearLayout adContainer = findViewById(R.id.banner_container);
            adContainer.addView(bannerAd);
            bannerAd.loadAd();
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded(Ad ad) {

                }

                @Override
                public void onAdClicked(Ad ad) {
                    incrementButton2();


                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }
            });
            interstitialAd = new InterstitialAd(this,"YOUR_INTERSTITIAL_PLACEMENT_ID");
            final Handler handler = new Handler();
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    interstitialButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    saveTime();

                    // clicking again within the cooldown is penalized instead of rewarded
                    if (deductFlag == 1){
                        checkWbMessage();
                        incrementWbRef();
                        Toast.makeText(getApplicationContext(), "Your 5 points have been deducted", Toast.LENGTH_SHORT).show();
                        addPoints(-5);
                    }else{
                        checkBonus();
                        Toast.makeText(getApplicationContext(), "You got 5 points bonus", Toast.LENGTH_SHORT).show();
                        addPoints(5);
                        incrementBonusRef();

                    }
                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    addPoints(1);
                    incrementButton1();


                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    interstitialButton.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            interstitialAd.loadAd();

                        }
                    }, 1000);
                }

                @Override
                public void onError(Ad ad, AdError adError) {

                }
            });
            interstitialAd.loadAd();
            rewardedAd = new RewardedVideoAd(this, "");
            rewardedAd.setAdListener(new RewardedVideoAdListener() {
                @Override
                public void onAdLoaded(Ad ad) {
                    showRewardedButton();
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                }

                @Override
                public void onRewardedVideoCompleted() {

                    Toast.makeText(getApplicationContext(), "You Got 5 Points", Toast.LENGTH_SHORT).show();
                    addPoints(5);
                    incrementButton5();

                }

                @Override
                public void onRewardedVideoClosed() {
                    rewardedButton.setVisibility(View.INVISIBLE);
                    rewardedAd.loadAd();
                    progressBar.setVisibility(View.VISIBLE);
                }
            });
            rewardedAd.loadAd();


            //navigation drawer
            toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            drawer = findViewById(R.id.drawer_layout);
            drawerToggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
            drawer.setDrawerListener(drawerToggle);
            NavigationView navigationView = findViewById(R.id.navigation_view);
            navigationView.setNavigationItemSelectedListener(this);

            auth = FirebaseAuth.getInstance();
            if (auth.getCurrentUser() == null) {
                finish();
                startActivity(new Intent(this, LoginActivity.class));
                return;}


            //findViewById
            FirebaseUser user = auth.getCurrentUser();
            ScrollView scrollView = findViewById(R.id.ScrollView);
            final TextView textViewUserEmail = findViewById(R.id.textViewUserEmail);
            howButton = findViewById(R.id.how);
            pointsView = findViewById(R.id.tv);
            msg1View = findViewById(R.id.msg1);
            msg3View = findViewById(R.id.msg3);
            openMsgView = findViewById(R.id.openMsg);
            msg4View = findViewById(R.id.msg4);
            interstitialButton = findViewById(R.id.btn_interstitial);
            rewardedButton = findViewById(R.id.btn_rewarded);

            textViewUserEmail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.copy, 0, 0, 0);
            prefs = this.getSharedPreferences("mTempData", Context.MODE_PRIVATE);
            tempPrefs = this.getSharedPreferences("mTempData", Context.MODE_PRIVATE);

            progressBar = findViewById(R.id.progressBar);
            assert user != null;
            textViewUserEmail.setText(user.getUid());
            howButton.setOnClickListener(this);

            userId = user.getUid();
            //getting counters reference
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
            pointsRef = reference.child(userId).child("Points");
            moneyRef = reference.child(userId).child("Money");
            button1Ref = reference.child(userId).child("Button1");
            button2Ref = reference.child(userId).child("Button2");
            button5Ref = reference.child(userId).child("Button5");
            bonusRef = reference.child(userId).child("BonusRef");
            wbRef = reference.child(userId).child("WBRef");

            scrollView.fullScroll(ScrollView.FOCUS_UP);

            interstitialButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                        Toast.makeText(getApplicationContext(), "You Got 1 Point", Toast.LENGTH_SHORT).show();
                    }
                    if (isWithinCooldown()){
                        Toast.makeText(getApplicationContext(), "Don't Click", Toast.LENGTH_SHORT).show();
                    }else showBonusToast();
                    recordDate();


                }
            });
            rewardedButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rewardedAd.isAdLoaded()) {
                        rewardedAd.show();
                    }
                    recordDate();

                }
            });

            textViewUserEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("simple text", textViewUserEmail.getText());
                    assert clipboard != null;
                    clipboard.setPrimaryClip(clip);
                    Toast.makeText(getApplicationContext(), "Token Id Copied to Clipboard", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //if user pressed on logout button
        //logging out the user
        if (id == R.id.action_logout) {
            auth.signOut();
            //closing activity
            finish();
            //starting login activity
            startActivity(new Intent(this, LoginActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
    }
    @Override
    protected void onStart() {
        super.onStart();

        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();

        userListener = reference.child(userId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                updateDate();
                loadMessage();
                loadRate();
                checkAppVersion();
                checkUserId();
                if (isWithinCooldown()){
                    deductFlag = 1;
                }else deductFlag = 0;
                //showing no of points
                Long points = snapshot.child("Points").getValue(Long.class);
                pointsView.setText(String.valueOf(points));

                Long button1 = snapshot.child("Button1").getValue(Long.class);
                assert button1 != null;
                int btn1 = button1.intValue();
                if (btn1 >= 75){
                    interstitialButton.setEnabled(false);
                    msg1View.setVisibility(View.VISIBLE);
                }
                if (btn1 >= 77){
                    resetPoints();
                    showDuplicateWarning();

                }else if (btn1 <= 74){
                    interstitialButton.setEnabled(true);
                    msg1View.setVisibility(View.INVISIBLE);
                }
                Long button2 = snapshot.child("Button2").getValue(Long.class);
                assert button2 != null;
                int btn2 = button2.intValue();
                if (btn2 >= 1){
                    bannerAd.setVisibility(View.GONE);
                }else if (btn2 == 0){
                    bannerAd.setVisibility(View.VISIBLE);
                }
                if (btn2 >= 2){
                    resetPoints();
                    showDuplicateWarning();
                }
                Long button5 = snapshot.child("Button5").getValue(Long.class);
                assert button5 != null;
                int btn5 = button5.intValue();
                if (btn5 >= 12){
                    rewardedButton.setEnabled(false);
                    msg3View.setVisibility(View.VISIBLE);
                }
                if (btn5 >= 17){
                    resetPoints();
                    showDuplicateWarning();
                }else if (btn5 <= 11){
                    rewardedButton.setEnabled(true);
                    msg3View.setVisibility(View.INVISIBLE);

                }
                Long wb = snapshot.child("WBRef").getValue(Long.class);
                assert wb != null;
                int wbCount = wb.intValue();
                if (wbCount >= 2){
                    resetPoints();
                    showDuplicateWarning();

                }
                Long bonus = snapshot.child("BonusRef").getValue(Long.class);
                assert bonus != null;
                bonusCount = bonus.intValue();
                if (bonusCount >= 3){
                    resetPoints();
                    showDuplicateWarning();
                }else if (bonusCount >= 2){
                    msg4View.setVisibility(View.VISIBLE);
                }else if (bonusCount <= 1){
                    msg4View.setVisibility(View.INVISIBLE);
                }
                // link this device to the account once
                if (!snapshot.child("U").exists()) {
                    reference.child("UserId").child(deviceId).setValue(auth.getCurrentUser().getEmail());
                    reference.child(userId).child("U").setValue(1);
                }
                if (snapshot.child("Money").exists()){
                    Long money = snapshot.child("Money").getValue(Long.class);
                    assert money != null;
                    int withdraw = money.intValue();
                    if (withdraw > 500 ){
                        reference.child("Chor").child(userId).setValue(withdraw);
                    }
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
    @Override
    protected void onStop() {
        super.onStop();
        FirebaseDatabase.getInstance().getReference().child(userId).removeEventListener(userListener);
    }
    void incrementButton1() {
        button1Ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                if (mutableData.getValue() == null) {
                    mutableData.setValue(1L);
                } else {
                    Long value = mutableData.getValue(Long.class);
                    assert value != null;
                    mutableData.setValue(value.intValue() + 1L);
                }

                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot snapshot) {

                if (databaseError != null) {
                    // Write was not successful.
                    Log.d("TAG", "Firebase counter increment failed!");
                } else {
                    // Write was successful!
                    Log.d("TAG", "Firebase counter increment succeeded!");

                }
            }
        });
    }
    void incrementButton2() {
        button2Ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                if (mutableData.getValue() == null) {
                    mutableData.setValue(1L);
                } else {
                    Long value = mutableData.getValue(Long.class);
                    assert value != null;
                    mutableData.setValue(value.intValue() + 1L);
                }

                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot snapshot) {

                if (databaseError != null) {
                    // Write was not successful.
                    Log.d("TAG", "Firebase counter increment failed!");
                } else {
                    // Write was successful!
                    Log.d("TAG", "Firebase counter increment succeeded!");

                }
            }
        });
    }
    void incrementButton5() {
        button5Ref.runTransaction(new Transaction.Handler() {
            @Override
            public Transaction.Result doTransaction(MutableData mutableData) {
                if (mutableData.getValue() == null) {
                    mutableData.setValue(1L);
                } else {
                    Long value = mutableData.getValue(Long.class);
                    assert value != null;
                    mutableData.setValue(value.intValue() + 1L);
                }

                return Transaction.success(mutableData);
            }

            @Override
            public void onComplete(DatabaseError databaseError, boolean committed, DataSnapshot snapshot) {

                if (databaseError != null) {
                    // Write was not successful.
                    Log.d("TAG", "Firebase counter increment failed!");
                } else {
                    // Write was successful!
                    Log.d("TAG", "Firebase counter increment succeeded!");

                }
            }
        });
    }
    public void showDuplicateWarning(){
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Warning")
                .setMessage("\u0985\u09a4\u09bf\u09b0\u09bf\u0995\u09cd\u09a4 \u09ad\u09c1\u09b2 \u0995\u09b0\u09be\u09b0 \u0995\u09be\u09b0\u09a8\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0985\u09cd\u09af\u09be\u0995\u09be\u0989\u09a8\u09cd\u099f \u099f\u09bf \u09a1\u09bf\u09b8\u09c7\u09ac\u09b2 \u0995\u09b0\u09be \u09b9\u09df\u09c7\u099b\u09c7\u0964 Reactive \u0995\u09b0\u09a4\u09c7 \u0986\u09ae\u09be\u09a6\u09c7\u09b0 fb \u0997\u09cd\u09b0\u09c1\u09aa \u098f ID \u09aa\u09cb\u09b8\u09cd\u099f \u0995\u09b0\u09c1\u09a8")
                .setPositiveButton("Copy Id", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        ClipData clip = ClipData.newPlainText("simple text", userId);
                        assert clipboard != null;
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(getApplicationContext(), "ID Copied to Clipboard", Toast.LENGTH_LONG).show();
                        finish();

                    }
                })
                .setNegativeButton("Logout", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        auth.signOut();
                        finish();
                        startActivity(new Intent(ProfileActivity.this, LoginActivity.class));
                    }
                })
                .show();
    }

    public void checkUserId(){

        FirebaseDatabase.getInstance().getReference().child("UserId").child(deviceId).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                if (snapshot.exists()){
                 String linkedEmail =snapshot.getValue(String.class);
                 assert linkedEmail != null;
                    String linkedEmailLower = linkedEmail.toLowerCase();
                 FirebaseUser user = auth.getCurrentUser();
                 assert user != null;
                 String userEmail = user.getEmail();
                 if (!linkedEmailLower.equals(userEmail)){
                     new AlertDialog.Builder(ProfileActivity.this)
                     .setCancelable(false)
                     .setTitle("Warning")
                     .setMessage("\u098f\u0987 \u09a1\u09bf\u09ad\u09be\u0987\u09b8\u09c7\u09b0 \u09b8\u09be\u09a5\u09c7 "+linkedEmail+" \u0986\u0987\u09a1\u09bf\u099f\u09bf \u09af\u09c1\u0995\u09cd\u09a4 \u0986\u099b\u09c7 \u0964")
                     .setNegativeButton("Logout", new DialogInterface.OnClickListener() {
                         @Override
                         public void onClick(DialogInterface dialog, int which) {
                             auth.signOut();
                             finish();
                             startActivity(new Intent(ProfileActivity.this, LoginActivity.class));
                         }
                     })
                     .show();
                 }


                }else {
                    showDeviceWarning();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });

    }
    public void showDeviceWarning(){
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Warning")
                .setMessage("\u098f\u0987 \u09a1\u09bf\u09ad\u09be\u0987\u09b8 \u09a6\u09bf\u09df\u09c7 \u0995\u09cb\u09a8\u09cb \u0985\u09cd\u09af\u09be\u0995\u09be\u0989\u09a8\u09cd\u099f \u0996\u09cb\u09b2\u09be \u09b9\u09df\u09a8\u09bf \u0964 \u0986\u09aa\u09a8\u09bf \u09a8\u09bf\u0989 \u0985\u09cd\u09af\u09be\u0995\u09be\u0989\u09a8\u09cd\u099f \u0996\u09c1\u09b2\u09a4\u09c7 \u09aa\u09be\u09b0\u09c7\u09a8 \u0964")
                .setNegativeButton("Logout", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        auth.signOut();
                        finish();
                        startActivity(new Intent(ProfileActivity.this, LoginActivity.class));
                    }
                })
                .show();
    }

    // Reads the server's Date header and derives a daily key from the Dhaka date
    @SuppressLint("StaticFieldLeak")
    class ServerTimeTask extends AsyncTask<Void , Void, Void>{

        @Override
        protected Void doInBackground(Void... params) {

            try {
                DefaultHttpClient httpclient = new DefaultHttpClient();

                HttpGet request = new HttpGet(System.getProperty("bdearnpro.timeServer", "https://google.com/"));

                HttpResponse response = httpclient.execute(request);

                StatusLine statusLine = response.getStatusLine();
                int statusCode = statusLine.getStatusCode();

                if(statusCode == 200) {
                }
                else {
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }

                Header h = response.getFirstHeader("Date");
                serverDateHeader = h.getValue();
                dateParts = serverDateHeader.split(" ");

                int index = 0;
                for(String s: dateParts) {
                    index++;
                    Log.e("Time - " + index , s.trim());
                    month =  monthFromName(dateParts[2]);
                }

                shortDate = dateParts[1] + "/" + month + "/" + dateParts[3] ;
                String[] time = dateParts[4].split(":");
                int hour = Integer.parseInt(time[0]);
                Log.e("Time" , hour + " -- " + time[1] + " --" + time[2]);
                int second = Integer.parseInt(time[2]);
                int minute = Integer.parseInt(time[1]);

                timeSum = second + minute + hour;

                dateString = dateParts[3]+ "-" + month+ "-" + dateParts[1] + " " + hour + ":" + time[1] + ":" + time[2] ;


                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
                Date value = formatter.parse( dateString ); //dateString is ur utc time
                SimpleDateFormat dhakaFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                dhakaFormatter.setTimeZone(TimeZone.getTimeZone("Asia/Dhaka"));
                Log.e("@@@Date: ", dhakaFormatter.format(value));

                dhakaDate = dhakaFormatter.format(value);

                // day, two-digit zero-based month and year concatenated into one number
                Date dhakaValue = dhakaFormatter.parse(dhakaDate);
                Calendar calendar = Calendar.getInstance(dhakaFormatter.getTimeZone());
                calendar.setTime(dhakaValue);
                int day = calendar.get(Calendar.DAY_OF_MONTH);
                int monthOfYear = calendar.get(Calendar.MONTH);
                int year = calendar.get(Calendar.YEAR);
                dateDigits = "" + day + (monthOfYear < 10 ? "0" : "") + monthOfYear + year;
                dateKey = Integer.parseInt(dateDigits);

            }

            catch(IOException e) {

                Log.d("Response" , e.getMessage());
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return null;

        }
    }
    private void recordDate(){
        if (dateKey != 0){
            DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
            reference.child(userId).child("Date").child("time1").setValue(dateKey);
        }else finish();
    }
    private void saveTime(){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date = new Date();
        String myDate =  formatter.format(date);

        // Save the value
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("mTime", myDate);
        editor.apply();
    }

    private boolean isWithinCooldown() {
        boolean within = true;

        // Make our formatted Date parser
        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");

        // Get our times
        Date curDate;
        try {
            curDate = formatter.parse(formatter.format(new Date()));
            Date previousDate = formatter.parse(prefs.getString("mTime", "00000000000000"));
            long diff = (curDate.getTime() - previousDate.getTime()) / 1000;
            // Check if the last time was recent enough
            within = diff < cooldownSeconds;
        } catch (Exception e) {
            within = false;
        }


        // Return our final value
        return within;
    }
    private void resetPoints(){
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        reference.child(userId).child("Points").setValue(0);
        reference.child(userId).child("Money").setValue(0);
    }

    private void resetButtons(){
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();
        prefs.edit().clear().apply();
        tempPrefs.edit().clear().apply();
        reference.child(userId).child("Button1").setValue(0);
        reference.child(userId).child("Button2").setValue(0);
        reference.child(userId).child("Button5").setValue(0);
        reference.child(userId).child("BonusRef").setValue(0);
        reference.child(userId).child("WBRef").setValue(0);

    }

    private void loadMessage() {
        FirebaseDatabase.getInstance().getReference().child("CInfo").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                final String value = snapshot.child("Msg").getValue(String.class);
                openMsgView.setText(value);

            }
            @Override
            public void onCancelled(DatabaseError databaseError) {


            }
        });

    }

    private void checkBonus() {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();

        reference.child(userId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Long value = snapshot.child("BonusRef").getValue(Long.class);
                assert value != null;
                bonusCount = value.intValue();
                if (bonusCount == 2 && !bonusShown) {
                    bonusShown = true;
                          showMessage("\u0986\u099c\u0995\u09c7 \u0986\u09b0 \u09ac\u09cb\u09a8\u09be\u09b8 \u09a8\u09bf\u09ac\u09c7\u09a8 \u09a8\u09be\u0964 ");

                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }

    private void checkWbMessage() {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();

        reference.child(userId).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                Long value = snapshot.child("WBRef").getValue(Long.class);
                assert value != null;
                int wbCount = value.intValue();
                if (wbCount == 1 && !wbShown) {
                    wbShown = true;
                    showMessage("\u0986\u09aa\u09a8\u09bf \u09ad\u09c1\u09b2 \u0995\u09be\u099c \u0995\u09b0\u09c7\u099b\u09c7\u09a8 \u0964 \u0986\u09b0 \u098f\u0995\u099f\u09bf \u09ad\u09c1\u09b2 \u0995\u09b0\u09b2\u09c7 \u0986\u09aa\u09a8\u09be\u09b0 \u0985\u09cd\u09af\u09be\u0995\u09be\u0989\u09a8\u09cd\u099f \u09a1\u09bf\u09b8\u09c7\u09ac\u09b2 \u0995\u09b0\u09be \u09b9\u09ac\u09c7\u0964");

                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }
    private void showPasswordDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Message");
        builder.setMessage("Enter your password and proceed to continue :");
        builder.setCancelable(false);
        final EditText input = new EditText(this);
        builder.setView(input);

        builder.setPositiveButton("Continue", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                    final String password = input.getText().toString();
                    DatabaseReference reference = FirebaseDatabase.getInstance().getReference();

                    reference.child(userId).child("Pass").addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot snapshot) {
                            String pw = snapshot.getValue(String.class);
                            assert pw != null;
                            if (pw.equals(password)) {
                                openWithdraw();
                            }else {
                                Toast.makeText(ProfileActivity.this , "password is incorrect" , Toast.LENGTH_LONG).show();
                            }
                        }
                        @Override
                        public void onCancelled(DatabaseError databaseError) {
                        }
                    });
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.show();
    }
    private void openWithdraw() {
        DatabaseReference reference = FirebaseDatabase.getInstance().getReference();

        reference.child("Withdraws").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                // an entry under this user's id means a withdraw is still pending
                if (snapshot.child(userId).exists()){

                    showWithdrawPending();
                } else {
                    startActivity(new Intent(ProfileActivity.this, Withdraw.class));
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {
            }
        });
    }
    private int monthFromName(String s){
        int monthNo = 0;
        switch (s){
            case "Jan":
                monthNo = 1;
                break;
            case "Feb":
                monthNo = 2;
                break;
            case "Mar":
                monthNo = 3;
                break;
            case "Apr":
                monthNo = 4;
                break;
            case "May":
                monthNo = 5;
                break;
            case "Jun":
                monthNo = 6;
                break;
            case "Jul":
                monthNo = 7;
                break;
            case "Aug":
                monthNo = 8;
                break;
            case "Sep":
                monthNo = 9;
                break;
            case "Oct":
                monthNo = 10;
                break;
            case "Nov":
                monthNo = 11;
                break;
            case "Dec":
                monthNo = 12;
                break;
        }
        return monthNo;
    }
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        assert cm != null;
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();

    }
    private void checkAppVersion(){
        try {
            versionName = this.getPackageManager()
                    .getPackageInfo(this.getPackageName(), 0).versionName;
            versionCode = 21;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        FirebaseDatabase.getInstance().getReference().child("AppV").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {

                Long appV = snapshot.child("AppV").getValue(Long.class);
                assert appV != null;
                int latestVersionCode = appV.intValue();
                if (latestVersionCode != versionCode){
                    showUpdateDialog();
                }
                String latestVersionName = snapshot.child("AppQ").getValue(String.class);
                assert latestVersionName != null;
                if (!latestVersionName.equals(versionName)){
                    showUpdateDialog();
                }
                Long maintenance = snapshot.child("M").getValue(Long.class);
                assert maintenance != null;
                int maintenanceMode = maintenance.intValue();
                if (maintenanceMode == 2){
                    showMaintenance();
                }
            }
            @Override
            public void onCancelled(DatabaseError databaseError) {}
        });
    }
    private Intent getFacebookIntent(Context context) {
        Intent intent;
        try {

            context.getPackageManager()
                    .getPackageInfo("com.facebook.katana", 0);
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://group/1000000000000000"));
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/groups/1000000000000000/"));
        }
        return intent;
    }
    public void shareApp() {
        try {
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, "Your Laywer");
            String shareText = "https://play.google.com/store/apps/details?id=" + getPackageName() + " \n\n";
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            startActivity(Intent.createChooser(sendIntent, "Share with.."));
        } catch (Exception e) {
        }
    }
    @SuppressLint("WrongConstant")
    public void rateApp() {
        Intent rateIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + getPackageName()));
        rateIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(rateIntent);
        } catch (Exception e) {
            rateIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id="
                            + getPackageName()));
            startActivity(rateIntent);
        }

    }

    public void showWithdrawPending(){
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Warning")
                .setMessage("\u0986\u09aa\u09a8\u09be\u09b0 AlReady \u098f\u0995\u099f\u09bf Withdraw Pending \u0986\u099b\u09c7 \u0964 Payment \u09a6\u09c7\u0993\u09df\u09be\u09b0 \u09aa\u09b0\u09c7 \u09e8\u09df Withdraw \u09a6\u09bf\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964 \u09b8\u09be\u09a5\u09c7 \u09a5\u09be\u0995\u09be\u09b0 \u099c\u09a8\u09cd\u09af \u09a7\u09a8\u09cd\u09af\u09ac\u09be\u09a6")
                .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }
    public void showUpdateDialog(){
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Update Available")
                .setMessage("Please Update App to New Version")
                .setPositiveButton("Update", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                        rateApp();

                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();

                    }
                })
                .show();
    }
    public void showMaintenance(){
        new AlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle("Maintenance break")
                .setMessage("\u0985\u09cd\u09af\u09be\u09aa \u098f\u09b0 \u09b8\u09be\u09b0\u09cd\u09ad\u09be\u09b0 \u098f\u09b0 \u0995\u09be\u099c \u0995\u09b0\u09be \u09b9\u099a\u09cd\u099b\u09c7 \u0964 \u09e9\u09e6 \u09ae\u09bf\u09a8\u09bf\u099f \u098f\u09b0 \u09ae\u09a7\u09cd\u09af\u09c7 \u0995\u09be\u099c \u09b6\u09c7\u09b7 \u09b9\u09df\u09c7 \u09af\u09be\u09ac\u09c7 , \u09a4\u09be\u09b0\u09aa\u09b0\u09c7 \u0995\u09be\u099c \u0995\u09b0\u09a4\u09c7 \u09aa\u09be\u09b0\u09ac\u09c7\u09a8\u0964")
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

}
