/*
 * Abstract text data channel. Its static factory and disposal call into the native library only
 * when that library is loaded, and an implementation supplies the connect, send, close and
 * observer operations.
 */
package org.jaltavia.webrtc.sdk;

import android.content.Context;

import com.baijiayun.CalledByNative;
import com.baijiayun.NativeLibrary;

/**
 * 实时数据通道，允许实时数据的传输，目前只支持文本
 */
public abstract class VloudDataChannel {

    /**
     * 创建通道实例，native库未加载时返回null
     * @param label 标签
     * @param protocol 协议
     * @param context 应用上下文
     * @return VloudDataChannel
     */
    public static synchronized VloudDataChannel create(String label, String protocol, Context context) {
        // nativeCreate cannot run without the native library, so the guard returns before touching
        // it.
        if (!NativeLibrary.isLoaded()) {
            return null;
        }
        // 创建native层的dataChannel
        long nativeChannel = nativeCreate(label, protocol);
        // The concrete type is always VloudDataChannelImp holding the returned handle. create and
        // destroy are both static synchronized, so they serialize on the class lock.
        return new VloudDataChannelImp(nativeChannel);
    }

    private static native long nativeCreate(String label, String protocol);

    /**
     * 销毁DataChannel
     * @param dataChannel VloudDataChannel
     */
    public static synchronized void destroy(VloudDataChannel dataChannel) {
        // Unlike create, nothing signals that the library was missing; the call simply returns.
        if (!NativeLibrary.isLoaded()) {
            return;
        }
        // 释放native层的dataChannel
        nativeDestroy(dataChannel);
    }

    /**
     * Takes the channel object rather than a handle, in contrast to nativeCreate, which returns a
     * long.
     */
    private static native void nativeDestroy(VloudDataChannel dataChannel);

    /**
     * 建立数据通道连接，可以配合VloudDataChannelObserver监听状态
     */
    public abstract void connect();

    /**
     * 发送消息
     */
    public abstract void send(String message);

    /**
     * 关闭数据通道
     */
    public abstract void close();

    /**
     * 设置Observer
     */
    public abstract void setObserver(VloudDataChannelObserver dataChannelObserver);

    /**
     * VloudDataChannelObserver，用于接收消息
     */
    public interface VloudDataChannelObserver {
        /**
         * 连接建立完成
         */
        @CalledByNative("VloudDataChannelObserver")
        void onConnected();
        /**
         * 连接关闭
         */
        @CalledByNative("VloudDataChannelObserver")
        void onDisconnect();

        /**
         * 回调错误
         */
        @CalledByNative("VloudDataChannelObserver")
        void onError(int code, String desc);

        /**
         * 接收消息回调
         * @param message 字符串消息
         */
        @CalledByNative("VloudDataChannelObserver")
        void onMessage(String message);
    }
}
