/*
 * Runs the app's background, sticker and poster view models, resolved through Koin, against the
 * backend that BackendStub starts at BASE. Their first pages are compared with the JSON files
 * under ../stubs/backend/data. Each LiveData result is awaited by observing it and idling the main
 * looper until the LOADING value is followed by exactly one answer. Page 1 must match the file's
 * leading entries, with image paths prefixed by BASE, and page 2 must be empty. A wrong key or an
 * unknown template must give an error Resource carrying the server's message. A template's sticker
 * image must download as a PNG file.
 */
package data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.google.gson.Gson;
import com.pelnofen.logomakerapp.LogoApplication;
import com.pelnofen.logomakerapp.model.Background;
import com.pelnofen.logomakerapp.model.PosterDataList;
import com.pelnofen.logomakerapp.model.PosterWithList;
import com.pelnofen.logomakerapp.model.Sticker;
import com.pelnofen.logomakerapp.model.Thumbnail;
import com.pelnofen.logomakerapp.model.ThumbnailSticker;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.koin.android.ext.android.AndroidKoinScopeExtKt;
import org.koin.androidx.viewmodel.GetViewModelKt;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.model.PosterCo;
import app.model.Resource;
import backend.BackendStub;
import kotlin.jvm.internal.Reflection;
import status.Status;
import viewmodel.ApiClient;
import viewmodel.BackgroundViewModel;
import viewmodel.PosterViewModel;
import viewmodel.StickerViewModel;

/** The view models, resolved through Koin as the screens resolve them, against the running backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataViewModelsTest {
    /**
     * Root that the fetched image paths carry. The asserts compare BASE plus each file's relative
     * path with the value the view model returns.
     */
    private static final String BASE = "http://127.0.0.1:8765/";

    /**
     * Started once for the whole class, before any test makes a request.
     */
    @BeforeClass
    public static void startBackend() {
        BackendStub.start();
    }

    @Test
    public void backgroundsComePageByPageAsTheFileHoldsThem() throws Exception {
        Background file = fromFile("backgrounds.json", Background.class);
        Background page1 = await(viewModel(BackgroundViewModel.class).getBackgrounds(key(), 1)).getData();
        // Page 1 holds 7 categories, matching the file's first 7 in order.
        assertEquals(7, page1.getThumbnailBg().size());
        for (int i = 0; i < 7; i++) {
            Thumbnail want = file.getThumbnailBg().get(i), got = page1.getThumbnailBg().get(i);
            assertEquals(want.getCategoryName(), got.getCategoryName());
            // Element 1 of each category list is compared, so each of those 7 categories must have
            // at least two entries.
            assertEquals(BASE + want.getCategoryList().get(1).getBgImage(), got.getCategoryList().get(1).getBgImage());
        }
        assertTrue(await(viewModel(BackgroundViewModel.class).getBackgrounds(key(), 2)).getData().getThumbnailBg().isEmpty());
    }

    @Test
    public void stickersComePageByPageAsTheFileHoldsThem() throws Exception {
        Sticker file = fromFile("stickers.json", Sticker.class);
        Sticker page1 = await(viewModel(StickerViewModel.class).getStickers(key(), 1)).getData();
        assertEquals(7, page1.getThumbnailSticker().size());
        for (int i = 0; i < 7; i++) {
            ThumbnailSticker want = file.getThumbnailSticker().get(i), got = page1.getThumbnailSticker().get(i);
            assertEquals(want.getCategoryName(), got.getCategoryName());
            // Here element 0 is compared, using the thumbnail path rather than the full image.
            assertEquals(BASE + want.getCategoryList().get(0).getBgThumb(), got.getCategoryList().get(0).getBgThumb());
        }
        assertTrue(await(viewModel(StickerViewModel.class).getStickers(key(), 2)).getData().getThumbnailSticker().isEmpty());
    }

    @Test
    public void postersComePageByPageAsTheFileHoldsThem() throws Exception {
        PosterWithList file = fromFile("posters.json", PosterWithList.class);
        PosterWithList page1 = await(viewModel(PosterViewModel.class).fetchPosters(key(), 1, 0, "0")).getData();
        // Poster pages hold 12 categories. For each, the poster count must match the file and the
        // first thumbnail must carry the BASE prefix.
        assertEquals(12, page1.getData().size());
        for (int i = 0; i < 12; i++) {
            PosterDataList want = file.getData().get(i), got = page1.getData().get(i);
            assertEquals(want.getCat_name(), got.getCat_name());
            assertEquals(want.getPoster_list().size(), got.getPoster_list().size());
            assertEquals(BASE + want.getPoster_list().get(0).getPost_thumb(), got.getPoster_list().get(0).getPost_thumb());
        }
        assertTrue(await(viewModel(PosterViewModel.class).fetchPosters(key(), 2, 0, "0")).getData().getData().isEmpty());
    }

    @Test
    public void aWrongKeyOrAnUnknownTemplateGivesError() throws Exception {
        // The whole Resource is compared with error(null, message), so the data must be null and
        // the message must match exactly.
        assertEquals(Resource.factory.error(null, "Invalid key"), await(viewModel(StickerViewModel.class).getStickers("wrong", 1)));
        assertEquals(Resource.factory.error(null, "Template not found"), await(viewModel(PosterViewModel.class).getTemplate(key(), 999)));
    }

    @Test
    public void aTemplateParsesIntoPosterCoWithItsTextsAndStickers() throws Exception {
        PosterCo template = await(viewModel(PosterViewModel.class).getTemplate(key(), 101)).getData();
        assertEquals(101, template.getPostId());
        assertEquals("upload/template/bg_101.png", template.getBackImage());
        assertEquals(2, template.getTextInfo().size());
        assertEquals("Business 1", template.getTextInfo().get(0).getText());
        assertEquals("FFFFFF", template.getTextInfo().get(0).getTxt_color());
        assertEquals(1, template.getStickerInfo().size());
        assertEquals("upload/sticker/st_101.png", template.getStickerInfo().get(0).getSt_image());
        // Positions arrive as strings, such as "61", not as numbers.
        assertEquals("61", template.getStickerInfo().get(0).getSt_x_pos());
        // The image a template names downloads from the backend.
        File png = File.createTempFile("sticker", ".png");
        ApiClient.create(LogoApplication.getInstance()).download(template.getStickerInfo().get(0).getSt_image(), png);
        // 0x89 is the first byte of the standard PNG signature, so this checks that the downloaded
        // file is a PNG without decoding it.
        assertEquals((byte) 0x89, Files.readAllBytes(png.toPath())[0]);
    }

    /**
     * The key the app holds. Each view model call takes it as its first argument, and the error
     * test swaps it for "wrong".
     */
    private static String key() {
        return LogoApplication.Companion.getInstance().getSsh();
    }

    /** Resolves the view model the way the screens' initializers do (Koin, an activity's store and scope). */
    private static <T extends ViewModel> T viewModel(Class<T> type) {
        // A fresh activity per call gives each view model its own store, so no view model instance
        // is reused between calls.
        ComponentActivity activity = Robolectric.buildActivity(ComponentActivity.class).create().get();
        return type.cast(GetViewModelKt.resolveViewModel(Reflection.getOrCreateKotlinClass(type), activity.getViewModelStore(),
                null, activity.getDefaultViewModelCreationExtras(), null, AndroidKoinScopeExtKt.getKoinScope(activity), null));
    }

    /** LOADING first, then the one answer (posted from the IO thread onto the main looper). */
    private static <T> Resource<T> await(LiveData<Resource<T>> live) throws InterruptedException {
        // Every value the LiveData emits, in order. The loop below reads the last element, so it
        // relies on observeForever delivering the initial LOADING at once.
        List<Resource<T>> seen = new ArrayList<>();
        live.observeForever(seen::add);
        // Waits up to 1500 rounds of 10 ms, about 15 seconds, while the latest value is still
        // LOADING. Each round idles the main looper so that values posted from the IO thread get
        // delivered.
        for (int i = 0; i < 1500 && seen.get(seen.size() - 1).getStatus() == Status.LOADING; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Status.LOADING, seen.get(0).getStatus());
        // Exactly two values are allowed: one LOADING and one answer. A repeated LOADING or a
        // second answer fails here.
        assertEquals(2, seen.size());
        assertNotNull(seen.get(1));
        return seen.get(1);
    }

    private static <T> T fromFile(String name, Class<T> type) throws Exception {
        // The path is relative to the test's working directory. The file is decoded as UTF-8 and
        // parsed by Gson into the same model classes the view models return.
        return new Gson().fromJson(new String(Files.readAllBytes(new File("../stubs/backend/data", name).toPath()), "UTF-8"), type);
    }
}
