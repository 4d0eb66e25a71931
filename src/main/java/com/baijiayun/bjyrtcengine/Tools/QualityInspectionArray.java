/*
 * Keeps a sliding window of the last mSize integer samples and their running sum, and reports the
 * truncated average only once the window is full.
 */
package com.baijiayun.bjyrtcengine.Tools;

import com.baijiayun.bjyrtcsdk.Util.LogUtil;

import java.util.ArrayList;

public class QualityInspectionArray {
    private ArrayList<Integer> mContainer;
    private int mSize;
    private int mSum = 0;
    private int mCurAverage = 0;

    public QualityInspectionArray(int size){
        mSize = size;
        mSum = 0;
        mContainer = new ArrayList<Integer>(size);
    }

    public void add(int value){
        if (mContainer.size() < mSize){
            LogUtil.i("q", "QualityInspectionArray mContainer add: " + mContainer.size() + " mSize: " + mSize);
            mContainer.add(value);
            mSum += value;
        } else {
            int olderCode = mContainer.get(0);
            mContainer.remove(0);
            mContainer.add(value);
            // For a full window of size 3 holding 2, 4, 6 (sum 12), adding 9 leaves 4, 6, 9 with
            // sum 12 + 9 - 2 = 19.
            mSum = mSum + value - olderCode;
        }
        // A negative sum empties the window, so averaging starts over.
        if (mSum < 0) {
            LogUtil.i("q", "QualityInspectionArray mSum: " + mSum + " statsCode: " + value);
            mSum = 0;
            mContainer.clear();
        }
    }

    public void clear(){
        if (mContainer != null){
            mContainer.clear();
            mSum = 0;
        }
    }

    /**
     * Returns -1 until mSize samples are held; for 4, 6, 9 it returns 19 / 3 = 6.
     */
    public int getAverage(){
        if (mContainer.size() < mSize){
            LogUtil.i("q", "QualityInspectionArray mContainer: " + mContainer.size() + " mSize: " + mSize);
            return -1;
        }
        return mSum / mContainer.size();
    }
}
