// Plain stand-in: Glide's Target under its short name; the loader's ImageView target implements it.
package c.b.a.s.l;

import com.bumptech.glide.request.target.Target;

public interface h_2<R> extends Target<R> {
}
