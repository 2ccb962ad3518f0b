package com.elraVan.yirimao.bean.cricle;

import android.net.Uri;

import com.elraVan.yirimao.bean.user.UserBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CatCircleBean {
    public int id;
    public int user_id;
    public String content;
    public String image_urls;

    public int updated_at;
    public UserBean user;

    /**
     * updated_at is in seconds and is widened to long before multiplying by 1000, so large
     * timestamps don't overflow int. The HH pattern is a 24-hour clock, so
     * 13:05 shows as 13:05.
     */
    public String getReleasedAt(){
        Date date = new Date(updated_at*1000L);
        return new SimpleDateFormat("MM-dd HH:mm", Locale.ENGLISH).format(date);
    }

    /**
     * A null image_urls gives an empty list. Otherwise each comma-separated entry becomes one Uri,
     * so "a,b" gives two; split drops trailing empty entries but keeps empty ones in the middle.
     */
    public List<Object> getImageUrl(){
        List<Object> listImage = new ArrayList<>();
        if (image_urls!=null) {
            String[] images = image_urls.split(",");

            for (String image : images) {
                listImage.add(Uri.parse(image));
            }
        }
        return listImage;
    }
}
