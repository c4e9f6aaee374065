// Stand-in for the IM SDK's TIMImageElem: the file at the path is uploaded to the IM relay on send; thumb and large are that upload.
package com.tencent;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class TIMImageElem extends TIMElem {
    private String path;

    public TIMImageElem() {
        super("Image");
    }

    /**
     * The level is only stored with the element here, while the IM SDK uses it to choose how much
     * to compress the image before upload.
     */
    public void setLevel(int level) {
        j.put("level", level);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public List<TIMImage> getImageList() {
        List<TIMImage> l = new ArrayList<>();
        if (j.containsKey("file")) {
            String url = TIMManager.base() + "/im/file/" + j.getString("file");
            l.add(new TIMImage(TIMImageType.Thumb, url));
            l.add(new TIMImage(TIMImageType.Large, url));
        }
        return l;
    }

    @Override
    byte[] local() throws IOException {
        return j.containsKey("file") ? null : Files.readAllBytes(Paths.get(path));
    }
}
