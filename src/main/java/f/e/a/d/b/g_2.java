package f.e.a.d.b;

/** A screen's hook that its host may call. */
public interface g_2 {
    void d();
}
