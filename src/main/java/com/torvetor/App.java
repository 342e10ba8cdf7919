package com.torvetor;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;

public class App extends Application {

    @Override
    public void onCreate() {
        // Fresco must be initialised before any SimpleDraweeView is inflated.
        super.onCreate();
        // INITIALIZE Fresco
        Fresco.initialize(getApplicationContext());

    }
}
