package response;

import com.dranevia.bean.response.BaseResponse;

/**
 * An app API answer that carries no data the caller reads: only its status and message.
 */
public class BaseModel extends BaseResponse<Object> {
}
