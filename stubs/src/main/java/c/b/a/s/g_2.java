// Plain stand-in: Glide's RequestListener under its short names; the real callbacks hand on to a(...).
package c.b.a.s;

import c.b.a.s.l.h_2;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.n.q;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public interface g_2<R> extends RequestListener<R> {

    boolean a(q e, Object model, h_2<R> target, boolean isFirstResource);

    boolean a(R resource, Object model, h_2<R> target, a_2 dataSource, boolean isFirstResource);

    @Override
    default boolean onLoadFailed(GlideException e, Object model, Target<R> target, boolean isFirstResource) {
        return a((q) e, model, (h_2<R>) target, isFirstResource);
    }

    @Override
    default boolean onResourceReady(R resource, Object model, Target<R> target, DataSource dataSource, boolean isFirstResource) {
        return a(resource, model, (h_2<R>) target, a_2.valueOf(dataSource.name()), isFirstResource);
    }
}
