/*
 * Keeps every NetworkConfig setting but overrides the connect, read and write timeouts to return
 * 60000 each.
 */
package net;

public class LongTimeoutNetworkConfig extends NetworkConfig
{
    public LongTimeoutNetworkConfig(boolean debug)
    {
        super(debug);
    }

    /**
     * 连接超时 读超时 写超时设置
     */
    @Override
    public long getConnectTimeout()
    {
        return 60000;
    }

    @Override
    public long getReadTimeout()
    {
        return 60000;
    }

    @Override
    public long getWriteTimeout()
    {
        return 60000;
    }
}
