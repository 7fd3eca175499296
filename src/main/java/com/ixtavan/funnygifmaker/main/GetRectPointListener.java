package com.ixtavan.funnygifmaker.main;

/**
 * Callback reporting one point's X and Y together with an id and the point count.
 */
public  interface GetRectPointListener {

    public void onGetPoints(int id, int sizePointArray, float mPointXArray, float mPointYArray);
}
