package com.example.photosuit;

import com.dalneza.BasePhotoViewerActivity;

/**
 * The full-screen viewer of this app.
 */
public class PhotoViewerActivity extends BasePhotoViewerActivity {
}
