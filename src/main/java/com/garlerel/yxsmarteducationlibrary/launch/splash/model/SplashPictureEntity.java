package com.garlerel.yxsmarteducationlibrary.launch.splash.model;

/**
 * One entry of inquireSplashPictureActionGlobal's list. RequestHttp names it only as the element
 * type of that call, which nothing in the app makes, so it reads no fields.
 */
public class SplashPictureEntity {
}
