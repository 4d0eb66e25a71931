package response;

import com.dranevia.bean.response.BaseResponse;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer of one API call. An answer whose status says failure, and any error, go to onFailure.
 */
public abstract class ResponseCallback<T> implements Observer<T>
{
    public abstract void onSuccess(T t);

    public abstract void onFailure(Exception e);

    @Override
    public void onSubscribe(Disposable d)
    {
    }

    @Override
    public void onNext(T t)
    {
        if (t instanceof BaseResponse && !((BaseResponse<?>) t).isSuccess())
        {
            onFailure(new Exception(((BaseResponse<?>) t).getMsg()));
            return;
        }
        onSuccess(t);
    }

    @Override
    public void onError(Throwable e)
    {
        onFailure(e instanceof Exception ? (Exception) e : new Exception(e));
    }

    @Override
    public void onComplete()
    {
    }
}
