package com.utils

import com.jph.takephoto.model.TResult

/**
 * 拍照/选图结果回调
 */
interface TakePhotoCallBack {

    interface OnChoosePhotoResult {
        fun onHandlerSuccess(result: TResult)

        fun onHandlerFailure(errorMsg: String)
    }
}
