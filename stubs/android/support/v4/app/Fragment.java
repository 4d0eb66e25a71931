// Stand-in for the support library's Fragment, as a name only: ARouter's route compiler (1.5.2,
// written before androidx) looks the type up and stops when it is missing; Android builds rewrite
// the compiler to androidx (jetifier), Maven has no such step. Nothing in the app uses it.
package android.support.v4.app;

public class Fragment {
}
