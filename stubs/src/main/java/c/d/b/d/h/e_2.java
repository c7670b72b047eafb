// Stands in for the Play services OnCompleteListener (plain interface).
package c.d.b.d.h;

public interface e_2<TResult> {
    void onComplete(Task<TResult> task);
}
