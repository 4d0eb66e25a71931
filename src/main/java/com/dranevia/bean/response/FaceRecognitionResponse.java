/*
 * An answer envelope whose data is a face certification.
 */
package com.dranevia.bean.response;

import androidx.annotation.Keep;

import com.dranevia.bean.FaceRecognitionBean;

@Keep
public class FaceRecognitionResponse extends BaseResponse<FaceRecognitionBean>
{
}
