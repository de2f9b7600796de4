// Stand-in for the lifecycle library's process lifecycle owner: i counts started activities,
// j resumed ones; k is set when pause was sent, l when stop was sent.
package androidx.lifecycle;

public class t_2 {
    public final l n = new l();
    public int i;
    public int j;
    public boolean k;
    public boolean l;
}
