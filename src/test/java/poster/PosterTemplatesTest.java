/*
 * Drives the home screen's template page and the download-to-editor path against the backend that
 * BackendStub starts. home() opens HomeActivity on pager page 1, page() finds that page's fragment
 * by the tag "f1", and loaded() waits for an adapter, then advances the clock until the first
 * batch shows. Asynchronous results are awaited with waitFor, which idles the main looper in 25 ms
 * steps for up to a minute. The tests cover the batching of category rows, the offline and error
 * states, a category's "all" screen, the template download into the editor, a failed download, and
 * the rounding of page counts.
 */
package poster;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.pelnofen.logomakerapp.LogoApplication;
import com.pelnofen.logomakerapp.R;
import com.pelnofen.logomakerapp.activity.editingactivity.EditingActivity;
import com.pelnofen.logomakerapp.activity.homeactivity.DownloadActivity;
import com.pelnofen.logomakerapp.activity.homeactivity.HomeActivity;
import com.pelnofen.logomakerapp.activity.sizeselectionactivity.SizeSelectionActivity;
import com.xiaopo.flying.sticker.Sticker;
import com.xiaopo.flying.sticker.StickerView;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import app.model.PosterCo;
import backend.BackendStub;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;
import poster.category.PosterCategoryFragment;
import poster.category.TemplateCategoryFragment;
import utils.FileStorage;

/** The home's template page, the template download into the editor, the batch arithmetic. */
@RunWith(RobolectricTestRunner.class)
public class PosterTemplatesTest {
    /** The app with a key the backend refuses, so the poster load fails. */
    public static class WrongKeyApp extends LogoApplication {
        @Override
        public String getSsh() {
            // Every request the app sends carries this key, so the poster load fails and the page
            // shows its no-data state.
            return "wrong-key";
        }
    }

    @BeforeClass
    public static void backend() {
        BackendStub.start();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Loops until the condition holds or 60 seconds of wall time pass. Each round lets
        // main-looper work run, then sleeps so that background threads can progress.
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(25);
        }
        // Checked again after the loop, so a timeout fails the test instead of letting it carry
        // on.
        assertTrue(done.getAsBoolean());
    }

    private static void nextBatch() {
        // Advances simulated time by three seconds, so that delayed work showing the next batch
        // gets to run.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /** The home on its template page (pager page 1). */
    private static HomeActivity home() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewPager2) home.findViewById(R.id.viewpager)).setCurrentItem(1, false);
        shadowOf(getMainLooper()).idle();
        return home;
    }

    private static View page(HomeActivity home) {
        // ViewPager2's FragmentStateAdapter tags page fragments with "f" plus the item id, so "f1"
        // is the template page.
        return home.getSupportFragmentManager().findFragmentByTag("f1").requireView();
    }

    /** The home's list once its first batch is shown. */
    private static RecyclerView loaded(HomeActivity home) throws InterruptedException {
        RecyclerView list = page(home).findViewById(R.id.recycler);
        waitFor(() -> list.getAdapter() != null);
        nextBatch();
        return list;
    }

    @Test
    public void categoriesShowAsRowsTenABatchAndScrollingBringsTheRest() throws Exception {
        HomeActivity home = home();
        RecyclerView list = loaded(home);
        assertEquals(11, list.getAdapter().getItemCount()); // 10 rows and the loading row (12 categories)
        View row = list.getLayoutManager().findViewByPosition(0);
        assertFalse(((TextView) row.findViewById(R.id.snapTextView)).getText().toString().isEmpty());
        assertTrue(((RecyclerView) row.findViewById(R.id.recyclerView)).getAdapter().getItemCount() > 0);

        // Scrolling to the loading row at position 10 asks for the next batch. With 12 categories,
        // the last two arrive, the loading row goes, and the count becomes 12.
        list.scrollToPosition(10);
        shadowOf(getMainLooper()).idle();
        nextBatch();
        assertEquals(12, list.getAdapter().getItemCount());

        // The page's view made anew, the page kept, starts again from the first batch.
        Fragment page = home.getSupportFragmentManager().findFragmentByTag("f1");
        home.getSupportFragmentManager().beginTransaction().detach(page).commitNow();
        home.getSupportFragmentManager().beginTransaction().attach(page).commitNow();
        assertEquals(11, loaded(home).getAdapter().getItemCount());
    }

    @Test
    public void offlineShowsNoConnectionAndRetryLoads() throws Exception {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The current network info is saved before being cleared, so that it can be restored
        // before the retry.
        shadowOf(cm).setActiveNetworkInfo(null);
        HomeActivity home = home();
        View offline = page(home).findViewById(R.id.noInternetConnected);
        assertEquals(View.VISIBLE, offline.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        offline.findViewById(R.id.btn_reconnect).performClick();
        // Retry hides the offline view at once, before the load completes. The list then fills
        // with its first batch.
        assertEquals(View.GONE, offline.getVisibility());
        assertEquals(11, loaded(home).getAdapter().getItemCount());
    }

    @Test
    @Config(application = WrongKeyApp.class)
    public void aLoadErrorShowsNoDataWhoseButtonOpensSizeSelection() throws Exception {
        HomeActivity home = home();
        View noData = page(home).findViewById(R.id.noData);
        // With WrongKeyApp the load fails, and the noData view appears once the error arrives.
        waitFor(() -> noData.getVisibility() == View.VISIBLE);
        noData.findViewById(R.id.btn_offline).performClick();
        assertEquals(SizeSelectionActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aCategorysAllOpensEveryPosterOfIt() throws Exception {
        HomeActivity home = home();
        View row = loaded(home).getLayoutManager().findViewByPosition(0);
        int posters = ((RecyclerView) row.findViewById(R.id.recyclerView)).getAdapter().getItemCount();
        row.findViewById(R.id.posterAll).performClick();
        shadowOf(getMainLooper()).idle();

        Fragment all = home.getSupportFragmentManager().findFragmentByTag("template_category_from");
        assertTrue(all instanceof TemplateCategoryFragment);
        // The category screen is placed in frameContainerPoster. Its grid must hold as many
        // posters as the row it was opened from.
        assertEquals(R.id.frameContainerPoster, ((View) all.requireView().getParent()).getId());
        PosterGridAdapter grid = (PosterGridAdapter) ((RecyclerView) all.requireView().findViewById(R.id.templateRecycler)).getAdapter();
        assertEquals(posters, grid.getItemCount());
        grid.setItems(new ArrayList<>()); // a new list replaces the shown one
        assertEquals(0, grid.getItemCount());
    }

    @Test
    public void aPosterTapDownloadsItsTemplateAndEditOpensTheEditorWithIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        HomeActivity home = home();
        RecyclerView posters = loaded(home).getLayoutManager().findViewByPosition(0).findViewById(R.id.recyclerView);
        posters.getLayoutManager().findViewByPosition(0).findViewById(R.id.parentContsraint).performClick();
        shadowOf(getMainLooper()).idle();
        // A tap on the first poster of the first row must start DownloadActivity. The media
        // permission is granted beforehand.
        Intent download = shadowOf(home).getNextStartedActivity();
        assertEquals(DownloadActivity.class.getName(), download.getComponent().getClassName());

        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, download).setup().get();
        View edit = screen.findViewById(R.id.editBottom);
        // Edit must become enabled once the template and its images have downloaded, and the test
        // waits for that before clicking.
        waitFor(edit::isEnabled);
        edit.performClick();
        Intent editor = shadowOf(screen).getNextStartedActivity();
        assertEquals(EditingActivity.class.getName(), editor.getComponent().getClassName());
        // The category and post ids carried into DownloadActivity must reach the editor. The
        // template list's first entry must be the tapped post.
        assertEquals(download.getIntExtra("cat_id", 0), editor.getIntExtra("cat_id", -1));
        ArrayList<PosterCo> template = editor.getParcelableArrayListExtra("template");
        assertEquals(download.getIntExtra("post_id", 0), template.get(0).getPostId());
        File dir = FileStorage.getStorageDir(screen);
        assertTrue(new File(dir, template.get(0).getBackImage()).isFile());
        // The background file is found under its full relative path, while the sticker file is
        // found with its upload/sticker/ prefix dropped.
        assertTrue(new File(dir, template.get(0).getStickerInfo().get(0).getSt_image().replace("upload/sticker/", "")).isFile());
        assertEquals(template.get(0).getTextInfo().size(), editor.getParcelableArrayListExtra("text").size());

        StickerView canvas = Robolectric.buildActivity(EditingActivity.class, editor).setup().get().findViewById(R.id.mainRel);
        // The editor canvas must end up with one layer for each sticker and each text in the
        // template.
        waitFor(() -> canvas.getStickers().size() == template.get(0).getStickerInfo().size() + template.get(0).getTextInfo().size());
        for (Sticker layer : canvas.getStickers()) { // every layer opens inside the canvas
            RectF bound = layer.getMappedBound();
            // The rectangle's text is the assertion message, so a failure shows the layer that
            // fell outside the canvas.
            assertTrue(bound.toString(), bound.left >= 0 && bound.top >= 0 && bound.right <= canvas.getWidth() && bound.bottom <= canvas.getHeight());
        }
    }

    @Test
    public void aFailedDownloadSaysSoAndStays() throws Exception {
        // Post id 987654 is not a template the backend knows, so the download fails.
        Intent unknown = new Intent(RuntimeEnvironment.getApplication(), DownloadActivity.class).putExtra("cat_id", 1).putExtra("post_id", 987654);
        DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class, unknown).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(screen.getString(R.string.poster_download_failed), ShadowToast.getTextOfLatestToast());
        // After the failure the screen stays open, with edit still disabled.
        assertFalse(screen.isFinishing());
        assertFalse(screen.findViewById(R.id.editBottom).isEnabled());
    }

    @Test
    public void aPartBatchCountsAsAPage() {
        // ceilPageCount rounds up. 41 categories at 10 per batch is 4.1, which gives 5 pages, 40
        // gives exactly 4, and 0 gives 0.
        PosterCategoryFragment page = PosterCategoryFragment.companion.create();
        assertEquals(5, page.ceilPageCount(41 / 10.0)); // was 4, dropping the 41st category
        assertEquals(4, page.ceilPageCount(40 / 10.0));
        assertEquals(0, page.ceilPageCount(0));
    }
}
