// Stands in for the Play services OnSuccessListener (plain interface).
package c.d.b.d.h;

public interface g_2<TResult> {
    void onSuccess(TResult result);
}
