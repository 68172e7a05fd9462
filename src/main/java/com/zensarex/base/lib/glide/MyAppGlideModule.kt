/*
 * Registers the app-level Glide module, so Glide's annotation processor generates the app's Glide
 * API with no custom options.
 */
package com.zensarex.base.lib.glide

import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.module.AppGlideModule

@GlideModule
class MyAppGlideModule: AppGlideModule()
