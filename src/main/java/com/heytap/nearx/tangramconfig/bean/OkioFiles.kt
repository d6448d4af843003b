package com.heytap.nearx.tangramconfig.bean

import okio.BufferedSink
import okio.BufferedSource
import okio.Sink
import okio.Source
import okio.buffer
import okio.sink
import okio.source
import java.io.File

object OkioFiles {

    @JvmStatic
    fun openSource(file: File): Source = file.source()

    @JvmStatic
    fun bufferSource(source: Source): BufferedSource = source.buffer()

    @JvmStatic
    fun openSink(file: File): Sink = file.sink()

    @JvmStatic
    fun bufferSink(sink: Sink): BufferedSink = sink.buffer()
}
