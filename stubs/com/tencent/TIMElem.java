// Stand-in for the IM SDK's TIMElem: one element of a message, kept as the JSON the IM relay carries.
package com.tencent;

import com.alibaba.fastjson.JSONObject;

public class TIMElem {
    JSONObject j = new JSONObject();

    TIMElem(String type) {
        j.put("type", type);
    }

    public TIMElemType getType() {
        return TIMElemType.valueOf(j.getString("type"));
    }

    /** Bytes to upload to the relay before sending, or null. */
    byte[] local() throws java.io.IOException {
        return null;
    }

    static TIMElem of(JSONObject j) {
        String t = j.getString("type");
        TIMElem e = "Text".equals(t) ? new TIMTextElem() : "Image".equals(t) ? new TIMImageElem() : "Sound".equals(t) ? new TIMSoundElem()
                : "Custom".equals(t) ? new TIMCustomElem() : "GroupSystem".equals(t) ? new TIMGroupSystemElem()
                : "GroupTips".equals(t) ? new TIMGroupTipsElem() : "ProfileTips".equals(t) ? new TIMProfileSystemElem()
                : "SNSTips".equals(t) ? new TIMSNSSystemElem() : new TIMElem(t);
        e.j = j;
        return e;
    }
}
