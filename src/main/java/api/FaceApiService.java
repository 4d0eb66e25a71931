package api;

import com.dranevia.bean.response.FaceRecognitionResponse;

import io.reactivex.Observable;

import java.util.Map;

import response.BaseModel;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

/**
 * Face certification and favourite calls of the app API.
 */
public interface FaceApiService
{
    /**
     * Sends the face SDK's meta info (JSON body) and gets a certify id. type 0 is the account check,
     * 1 the exam check.
     */
    @POST("api/app/face/certify/{type}")
    Observable<FaceRecognitionResponse> faceRecognition(@Path("type") int type, @Body Map<String, String> body);

    /**
     * Asks whether the face check of certifyId passed ("T") or not.
     */
    @GET("api/app/face/verify/{certifyId}")
    Observable<FaceRecognitionResponse> verifyFace(@Path("certifyId") String certifyId);

    /**
     * Adds a favourite: body "type" and the target's id under CollectTypeKey.getKey(type).
     */
    @POST("api/app/collect")
    Observable<BaseModel> addCollect(@Body Map<String, String> body);

    @DELETE("api/app/collect/{type}/{id}")
    Observable<BaseModel> deleteCollect(@Path("id") int id, @Path("type") int type);
}
