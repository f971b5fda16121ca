// Stand-in for icepick.Bundler (frankiesardo:icepick, not served): the type of the custom bundler
// map the generated helpers declare (always empty in this project).
package icepick;

public interface Bundler<T> {
}
