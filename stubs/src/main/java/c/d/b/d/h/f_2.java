// Stands in for the Play services OnFailureListener (plain interface).
package c.d.b.d.h;

public interface f_2 {
    void onFailure(Exception e);
}
