package com.taldevo.diagnostics.device.cpu

/**
 * The primary ABI and one entry per core.
 */
class CpuInfo(val abi: String, val cores: List<CpuCore>)

/**
 * min and max are null when the core's frequency range could not be read.
 */
class CpuCore(val current: CpuFrequency, val min: CpuFrequency?, val max: CpuFrequency?)

class CpuFrequency(val value: Long, val unit: FrequencyUnit)

enum class FrequencyUnit {
    MHz
}
