/*
 * Wraps Glide image loading into an ImageView, with a placeholder, an error image and a crossfade
 * set up in one place. load shows a URL or drawable id, loadCircle adds a circular transform, and
 * loadAnima also passes an animation or animation resource. Seven of the eight methods use
 * default_img as placeholder and default_img_error on failure. The class has no fields besides the
 * static instance, so the shared object carries no state between calls.
 */
package com.welrovio.quhuwai.util;

import android.content.Context;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.welrovio.quhuwai.R;

public class Glides {

    /**
     * Public and not final, so callers can replace it; getInstance returns whatever it holds.
     */
    public static Glides instance = new Glides();

    public static Glides getInstance() {
        return instance;
    }

    public void load(Context ctx, String url, ImageView target) {
        Glide.with(ctx).load(url).placeholder(R.drawable.default_img).error(R.drawable.default_img_error)
                .crossFade().into(target);
    }

    public void loadCircle(Context ctx, String url, ImageView target) {
        // Unlike the other methods, this one uses the avatar placeholder and sets no error
        // drawable.
        Glide.with(ctx).load(url).placeholder(R.drawable.avtor_default).transform(new GlideCircleTransform(ctx)).crossFade().into(target);
    }

    public void load(Context ctx, int id, ImageView target) {
        Glide.with(ctx).load(id).placeholder(R.drawable.default_img).error(R.drawable.default_img_error)
                .crossFade().into(target);
    }

    public void loadCircle(Context ctx, int id, ImageView target) {
        // A new GlideCircleTransform is built from the context on every call.
        Glide.with(ctx).load(id).placeholder(R.drawable.default_img).error(R.drawable.default_img_error)
                .transform(new GlideCircleTransform(ctx)).crossFade().into(target);
    }

    public void loadAnima(Context ctx, String url, Animation animation, ImageView target) {
        Glide.with(ctx).load(url).placeholder(R.drawable.default_img).error(R.drawable.default_img_error)
                .animate(animation).crossFade().into(target);
    }

    /**
     * resourceId is passed to animate, so it names an animation resource; the image itself comes
     * from url.
     */
    public void loadAnima(Context ctx, String url, int resourceId, ImageView target) {
        Glide.with(ctx).load(url).placeholder(R.drawable.default_img).error(R.drawable.default_img_error)
                .animate(resourceId).crossFade().into(target);
    }

    /**
     * Same as the URL variant, but the image source is a drawable resource id.
     */
    public void loadAnima(Context ctx, int id, Animation animation, ImageView target) {
        Glide.with(ctx).load(id).placeholder(R.drawable.default_img).error(R.drawable.default_img_error)
                .animate(animation).crossFade().into(target);
    }

    public void loadAnima(Context ctx, int id, int resourceId, ImageView target) {
        Glide.with(ctx).load(id).placeholder(R.drawable.default_img).error(R.drawable.default_img_error)
                .animate(resourceId).crossFade().into(target);
    }

}
