package viewmodel

import org.koin.dsl.module

/**
 * The Koin definitions LogoApplication starts: the client (on the Context that startKoin's
 * androidContext registers) and the three view models, as factories that Koin's resolveViewModel
 * puts in the caller's ViewModelStore.
 */
val appModule = module {
    single { ApiClient.create(get()) }
    factory { PosterViewModel(get()) }
    factory { BackgroundViewModel(get()) }
    factory { StickerViewModel(get()) }
}
