/*
 * Callback that receives each reply string read from a command channel.
 */
package com.melnerio.easyhelp.socket;

public interface IChannelListener {
    /**
     * 当CmdSocketClient连接上之后，这里监听onChannelEvent，返回数据接口
     **/
    public void onChannelEvent(String reply);
}
