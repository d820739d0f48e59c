/**
 * Stand-in for the butterknife 7 runtime, without an annotation processor: bind(target, view) loads
 * the class named target's class name + "$$ViewBinder" (checked in beside the target), creates it
 * and lets it fill the fields from the view; unbind(target) lets a new binder clear them again.
 */
package butterknife;

import android.view.View;

public final class ButterKnife {

    private ButterKnife() {
    }

    /** What a $$ViewBinder class does for its target. */
    public interface ViewBinder<T> {
        void bind(Finder finder, T target, Object source);

        void unbind(T target);
    }

    /** Looks views up in the source view handed to bind. */
    public static final class Finder {
        private static final Finder VIEW = new Finder();

        private Finder() {
        }

        public View findRequiredView(Object source, int id, String who) {
            View view = ((View) source).findViewById(id);
            if (view == null) {
                throw new IllegalStateException("No view with id " + id + " for " + who + " in the layout");
            }
            return view;
        }

        @SuppressWarnings("unchecked")
        public <T> T castView(View view, int id, String who) {
            return (T) view;
        }
    }

    public static void bind(Object target, View source) {
        binderFor(target).bind(Finder.VIEW, target, source);
    }

    public static void unbind(Object target) {
        binderFor(target).unbind(target);
    }

    @SuppressWarnings("unchecked")
    private static ViewBinder<Object> binderFor(Object target) {
        String name = target.getClass().getName() + "$$ViewBinder";
        try {
            // A class with no $$ViewBinder of its own makes this throw, unlike butterknife 7,
            // which tries its superclass's binder and binds nothing when none is found.
            return (ViewBinder<Object>) Class.forName(name, true, target.getClass().getClassLoader()).newInstance();
        } catch (ClassNotFoundException | InstantiationException | IllegalAccessException e) {
            throw new RuntimeException("Cannot create " + name, e);
        }
    }
}
