package viewmodel

import org.koin.android.ext.koin.androidContext
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * The Koin definitions LogoApplication starts: the client and the three view models.
 */
val appModule = module {
    single { ApiClient.create(androidContext()) }
    viewModel { PosterViewModel(get()) }
    viewModel { BackgroundViewModel(get()) }
    viewModel { StickerViewModel(get()) }
}
