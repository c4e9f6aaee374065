// Stand-in for the IM SDK's TIMSoundElem: the data is uploaded to the IM relay on send; its file key is the uuid.
package com.tencent;

public class TIMSoundElem extends TIMElem {
    private byte[] data;

    public TIMSoundElem() {
        super("Sound");
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public void setDuration(long seconds) {
        j.put("dur", seconds);
    }

    public long getDuration() {
        return j.getLongValue("dur");
    }

    public String getUuid() {
        return j.getString("file");
    }

    public void getSound(TIMValueCallBack<byte[]> cb) {
        if (data != null) {
            TIMManager.getInstance().post(() -> cb.onSuccess(data));
            return;
        }
        new Thread(() -> {
            byte[] b = TIMManager.http("file/" + getUuid(), null);
            TIMManager.getInstance().post(() -> {
                if (b == null) {
                    cb.onError(6012, "download failed");
                } else {
                    cb.onSuccess(data = b);
                }
            });
        }).start();
    }

    @Override
    byte[] local() {
        return j.containsKey("file") ? null : data;
    }
}
