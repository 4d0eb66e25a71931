package brtc;

/**
 * Beauty levels of the local camera, 0 to 1.
 */
public interface BeautyControl {

    void setBeautyLevel(float level);

    void setWhitenessLevel(float level);
}
