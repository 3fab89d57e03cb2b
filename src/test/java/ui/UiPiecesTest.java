/*
 * Robolectric tests that run the app's UI pieces on a real activity: ForegroundLinearLayout's
 * foreground placement, gravity, state and callbacks, ExtendableSavedState's parcel round trip,
 * ExtendableComponent's inflation as a card, and the dismiss events of the three snackbar
 * listeners. The foreground tests build views on host, then call place and draw to size them and
 * run a draw pass before reading bounds or pixels. Frames are paused before every test, so the
 * snackbar tests step time with pass and use shownBar to record each bar's dismiss events.
 */
package ui;

import static com.cyteto.Host.pass;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;

import com.cyteto.R;
import com.google.android.material.circularreveal.cardview.CircularRevealCardView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarAnimationListener;
import com.google.android.material.snackbar.SnackbarLayoutListener;
import com.google.android.material.snackbar.SnackbarSwipeListener;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ui.extendable.ExtendableComponent;
import ui.foreground.ForegroundLinearLayout;
import ui.state.ExtendableSavedState;

@RunWith(RobolectricTestRunner.class)
public class UiPiecesTest {

    /**
     * JUnit 4 builds a new test instance for each test method, so every test gets its own fully
     * set-up activity; its android.R.id.content view is where shownBar attaches snackbars.
     */
    final AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();

    /** Frames advance only with the time a test lets pass, as in the player's tests. */
    @Before
    public void pauseFrames() {
        ShadowChoreographer.setPaused(true);
    }

    /** A stateful foreground that keeps the hotspot it was given. */
    static class ProbeDrawable extends ColorDrawable {
        float hotspotX;

        ProbeDrawable(int color) {
            super(color);
        }

        /**
         * Returning true makes the plain color drawable count as stateful, which the pressed-state
         * check below relies on.
         */
        @Override
        public boolean isStateful() {
            return true;
        }

        @Override
        public void setHotspot(float x, float y) {
            hotspotX = x;
        }
    }

    /**
     * EXACTLY specs force the measured size to width by height whatever the children ask for, and
     * the view is then laid out at the origin.
     */
    static void place(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * The bitmap is sized from the laid-out view, so place must run first; the foreground tests
     * draw before they read bounds.
     */
    static Bitmap draw(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void foregroundFromLayoutAttributesIsPlacedByGravityInsideThePadding() {
        ForegroundLinearLayout layout = new ForegroundLinearLayout(host, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.foreground, "@mipmap/play")
                .addAttribute(android.R.attr.foregroundGravity, "bottom|right")
                .addAttribute(R.attr.foregroundInsidePadding, "false")
                .build());
        layout.setPadding(10, 10, 10, 10);
        place(layout, 200, 100);
        draw(layout);
        // The foreground ends at (190, 90), the padded corner of 200-10 by 100-10, and its 96 by
        // 48 size puts the top left at 94, 42 under bottom|right gravity.
        assertEquals(new Rect(94, 42, 190, 90), layout.getForeground().getBounds());

        // Bounds are recomputed after a layout that moved or resized the view only.
        layout.setPadding(0, 0, 0, 0);
        // Padding is now zero but the size is unchanged, so the bounds stay where the padded
        // layout put them.
        place(layout, 200, 100);
        draw(layout);
        assertEquals(new Rect(94, 42, 190, 90), layout.getForeground().getBounds());
        // Widening to 220 moves the corner to (220, 100), so the same 96 by 48 foreground starts
        // at 124, 52.
        place(layout, 220, 100);
        draw(layout);
        assertEquals(new Rect(124, 52, 220, 100), layout.getForeground().getBounds());
    }

    @Test
    public void foregroundFromCodeFillsOverTheChildrenAndFollowsTheView() {
        ForegroundLinearLayout layout = new ForegroundLinearLayout(host);
        View child = new View(host);
        child.setBackgroundColor(Color.BLUE);
        layout.addView(child, new ViewGroup.LayoutParams(50, 40));
        ProbeDrawable first = new ProbeDrawable(Color.RED);
        layout.setForeground(first);
        layout.setPadding(5, 5, 5, 5);
        place(layout, 50, 40);
        // The centre pixel is red even though the blue child covers it, so the foreground is drawn
        // over the children.
        assertEquals(Color.RED, draw(layout).getPixel(25, 20));
        // The bounds span the whole 50 by 40 view and ignore the padding of 5.
        assertEquals(new Rect(0, 0, 50, 40), first.getBounds());

        layout.setPressed(true);
        assertTrue(Arrays.stream(first.getState()).anyMatch(state -> state == android.R.attr.state_pressed));
        layout.drawableHotspotChanged(7, 3);
        assertEquals(7, first.hotspotX, 0);

        ProbeDrawable second = new ProbeDrawable(Color.GREEN);
        // Swapping foregrounds clears the old one's callback and hooks the new one to the layout.
        layout.setForeground(second);
        assertNull(first.getCallback());
        assertSame(layout, second.getCallback());
    }

    @Test
    public void foregroundGravityFillsAMissingAxisWithStartOrTop() {
        ForegroundLinearLayout layout = new ForegroundLinearLayout(host);
        // A gravity with only a vertical part gets START added, and one with only a horizontal
        // part gets TOP.
        layout.setForegroundGravity(Gravity.CENTER_VERTICAL);
        assertEquals(Gravity.CENTER_VERTICAL | Gravity.START, layout.getForegroundGravity());
        layout.setForegroundGravity(Gravity.RIGHT);
        assertEquals(Gravity.RIGHT | Gravity.TOP, layout.getForegroundGravity());
    }

    @Test
    public void savedChildStatesComeBackFromAParcelWithTheSuperState() {
        // A Bundle fills the super-state slot so that its entry can be checked after the round
        // trip.
        Bundle superState = new Bundle();
        superState.putString("scroll", "top");
        ExtendableSavedState state = new ExtendableSavedState(superState);
        for (String key : new String[]{"fab", "sheet"}) {
            Bundle child = new Bundle();
            child.putString("of", key);
            state.childStates.put(key, child);
        }
        // Pass 0 reads with the plain CREATOR and pass 1 with its class-loader variant; the cast
        // throws ClassCastException unless CREATOR implements ClassLoaderCreator.
        for (int withLoader = 0; withLoader < 2; withLoader++) {
            Parcel parcel = Parcel.obtain();
            state.writeToParcel(parcel, 0);
            // Rewinds the parcel; without this, reading would start past the written data.
            parcel.setDataPosition(0);
            ExtendableSavedState back = withLoader == 1
                    ? ((Parcelable.ClassLoaderCreator<ExtendableSavedState>) ExtendableSavedState.CREATOR)
                            .createFromParcel(parcel, getClass().getClassLoader())
                    : ExtendableSavedState.CREATOR.createFromParcel(parcel);
            parcel.recycle();
            assertEquals("top", ((Bundle) back.getSuperState()).getString("scroll"));
            assertEquals(2, back.childStates.size());
            assertEquals("fab", back.childStates.get("fab").getString("of"));
            assertEquals("sheet", back.childStates.get("sheet").getString("of"));
        }
    }

    @Test
    public void extendableComponentIsACardViewThatALayoutInflates() throws Exception {
        // createView takes the fully qualified class name, as the inflater does for a dotted tag;
        // 8px is not scaled, so the radius is 8.
        View view = LayoutInflater.from(host).createView("ui.extendable.ExtendableComponent", null,
                Robolectric.buildAttributeSet().addAttribute(R.attr.cardCornerRadius, "8px").build());
        assertTrue(view instanceof ExtendableComponent);
        assertEquals(8f, ((CircularRevealCardView) view).getRadius(), 0);
    }

    /** A shown snackbar whose dismiss events are kept in events; a bar left shown before goes first. */
    Snackbar shownBar(List<Integer> events) {
        Snackbar bar = Snackbar.make(host.findViewById(android.R.id.content), "Saved", Snackbar.LENGTH_SHORT);
        // The callback is added before show so no dismiss event is missed; events are appended in
        // order, so a one-element list means exactly one dismissal.
        bar.addCallback(new Snackbar.Callback() {
            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                events.add(event);
            }
        });
        bar.show();
        pass(1000);
        return bar;
    }

    @Test
    public void swipeListenerPausesTheTimeoutWhileDraggedOrSettlingAndIgnoresOtherStates() {
        List<Integer> events = new ArrayList<>();
        Snackbar bar = shownBar(events);
        SnackbarSwipeListener swipe = new SnackbarSwipeListener(bar);
        // Drag state 1 (dragging) pauses the timeout, so 5000 ms, well past the short duration,
        // leaves the bar up.
        swipe.onDragStateChanged(1);
        pass(5000);
        // 2 (settling) keeps the pause, and 7, which is no drag state, is ignored rather than
        // resuming the timeout.
        swipe.onDragStateChanged(2);
        swipe.onDragStateChanged(7);
        pass(5000);
        assertTrue(bar.isShownOrQueued());
        // 0 (idle) restores the timeout, which then dismisses the bar with a timeout event.
        swipe.onDragStateChanged(0);
        pass(5000);
        assertFalse(bar.isShownOrQueued());
        assertEquals(List.of(Snackbar.Callback.DISMISS_EVENT_TIMEOUT), events);
    }

    @Test
    public void swipeDismissHidesTheViewAndDismissesAsASwipe() {
        List<Integer> events = new ArrayList<>();
        Snackbar bar = shownBar(events);
        new SnackbarSwipeListener(bar).onDismiss(bar.getView());
        pass(1000);
        assertEquals(View.GONE, bar.getView().getVisibility());
        assertEquals(List.of(Snackbar.Callback.DISMISS_EVENT_SWIPE), events);
    }

    @Test
    public void leavingTheWindowHidesAShownBarAsAManualDismiss() {
        List<Integer> events = new ArrayList<>();
        Snackbar bar = shownBar(events);
        SnackbarLayoutListener listener = new SnackbarLayoutListener(bar);
        listener.onViewDetachedFromWindow(bar.getView());
        pass(1000);
        assertEquals(List.of(Snackbar.Callback.DISMISS_EVENT_MANUAL), events);
        // A second detach after the bar is gone adds no event, so the count stays at one.
        listener.onViewDetachedFromWindow(bar.getView());
        pass(1000);
        assertEquals(1, events.size());
    }

    @Test
    public void animationListenerFadesTheContentOutThenHidesWithItsEvent() {
        List<Integer> events = new ArrayList<>();
        Snackbar bar = shownBar(events);
        SnackbarAnimationListener listener = new SnackbarAnimationListener(bar, Snackbar.Callback.DISMISS_EVENT_ACTION);
        // Passing a null Animation shows that the listener needs only the bar and the event.
        listener.onAnimationStart(null);
        // 300 ms is enough for the message fade to reach alpha 0.
        pass(300);
        View message = bar.getView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(0f, message.getAlpha(), 0);
        // Ending the animation dismisses with the stored event and removes the bar's view from its
        // parent.
        listener.onAnimationEnd(null);
        assertEquals(List.of(Snackbar.Callback.DISMISS_EVENT_ACTION), events);
        assertNull(bar.getView().getParent());
    }
}
