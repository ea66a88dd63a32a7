package com.zalralor.app_1126;

/**
 * The gallery adapter under the name MoroGallery also knows it by.
 */
public class MoroConnectGalleryAdapter extends PhotosGalleryAdapter {
}
