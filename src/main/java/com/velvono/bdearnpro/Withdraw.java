package com.velvono.bdearnpro;

import android.support.v7.app.AppCompatActivity;

/** A screen that ProfileActivity starts; the first commit holds no more of it. */
public class Withdraw extends AppCompatActivity {
}
