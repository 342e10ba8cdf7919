/*
 * Initializes the Fresco image pipeline when the application process starts, using buffer memory
 * chunks, so drawee views such as the adapter's thumbnails can load images.
 */
package com.torvetor;

import android.app.Application;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // INITIALIZE Fresco
        Fresco.initialize(getApplicationContext(), ImagePipelineConfig.newBuilder(getApplicationContext())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).build());

    }
}
