package com.torvetor;

import android.app.Application;

import com.facebook.drawee.b.a.c_2;

public class App extends Application {

    @Override
    public void onCreate() {
        // Fresco must be initialised before any SimpleDraweeView is inflated.
        super.onCreate();
        // INITIALIZE Fresco
        c_2.a(getApplicationContext());

    }
}
