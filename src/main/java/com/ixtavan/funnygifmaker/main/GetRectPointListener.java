package com.ixtavan.funnygifmaker.main;

/**
 * Callback reporting the template's width and height and its left and top position.
 */
public  interface GetRectPointListener {

    public void onGetPoints(int width, int height, float left, float top);
}
