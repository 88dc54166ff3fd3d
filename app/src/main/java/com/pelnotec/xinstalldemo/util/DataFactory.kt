/*
 * Builds two parallel lists of eleven entries each for a statistics explanation screen. One list
 * pairs each metric's icon and title with an explanatory text, and the other pairs the same icon
 * and title with a numeric count. Both functions walk indices 0 through 10 and fill a fresh object
 * per index, so position k in one list refers to the same metric as position k in the other. The
 * isChannel flag chooses between two wordings of each explanation. Nothing is cached: each call
 * allocates a new list and new entries.
 */
package com.pelnotec.xinstalldemo.util

import com.pelnotec.xinstalldemo.R
import com.pelnotec.xinstalldemo.entity.DataCategory
import com.pelnotec.xinstalldemo.entity.DataDescriptionEntity

object DataFactory {

    /**
     * Because apply returns its receiver, the result type is ArrayList<DataDescriptionEntity> with
     * eleven elements in index order. When isChannel is true, each if expression picks its first
     * string; when false, it picks the second.
     */
    fun getDataDescriptions(isChannel: Boolean) = ArrayList<DataDescriptionEntity>().apply {
        // The inclusive range 0..10 gives eleven passes, and each when statement below matches
        // exactly one index, so each pass fills exactly one metric. Adding a metric means widening
        // the range, adding a matching block and keeping getDataCategories in step.
        for (i in 0..10) {
            // A new entity for each pass keeps the list items independent. Reusing one instance
            // would leave all eleven slots pointing at the same object, which would hold only the
            // last metric.
            val dataDescriptionEntity = DataDescriptionEntity()
            when (i) {
                0 -> {
                    dataDescriptionEntity.iconResId = R.mipmap.ic_explain_pv
                    // The title keeps a trailing colon, while getDataCategories uses the same word
                    // without one. Code that matches the two lists by title rather than by
                    // position would have to strip it.
                    dataDescriptionEntity.title = "访问量:"
                    dataDescriptionEntity.description = if (isChannel) "表示在一个时间段内(某天或某天中的某一小时):通过渠道链接打开下载页面的次数，去重后1台设备打开多次只计算1个访问量。"
                    else "表示在一个时间段内(某天或某天中的某一小时):通过你配置的链接打开下载页面的次数，去重后1台设备打开多次只计算1个访问量。"
                }
            }
            // Each index has its own when statement instead of sharing one when with many
            // branches. For any i, the ten non-matching statements do nothing, so the order of the
            // blocks does not change the result.
            when (i) {
                1 -> {
                    dataDescriptionEntity.iconResId = R.mipmap.ic_explain_click
                    dataDescriptionEntity.title = "点击量:"
                    dataDescriptionEntity.description = if (isChannel) "表示在一个时间段内(某天或某天中的某一小时), 通过渠道链接打开的下载页面中，下载按钮被点击的次数，去重后1台设备点击多次下载按钮只计算1次点击。"
                    else "表示在一个时间段内(某天或某天中的某一小时), 通过你配置的下载页面中，下载按钮被点击的次数，去重后1台设备点击多次下载按钮只计算1次点击。"
                }
            }
            when (i) {
                2 -> {
                    dataDescriptionEntity.iconResId = R.mipmap.ic_explain_install
                    dataDescriptionEntity.title = "安装量:"
                    dataDescriptionEntity.description = if (isChannel) "指通过渠道链接安装的设备数,多次安装也计算次数。点击排重按钮后，显示排除重复安装的设备数。"
                    else "指通过集成后的链接安装的设备数,多次安装也计算次数。点击排重按钮后，显示排除重复安装的设备数。"
                }
            }
            when (i) {
                3 -> {
                    dataDescriptionEntity.iconResId = R.mipmap.ic_explain_register
                    dataDescriptionEntity.title = "注册量:"
                    dataDescriptionEntity.description = if (isChannel) "指通过渠道链接安装的设备中,有注册行为的设备。单个设备有多次注册也计算次数。点击排重按钮后，显示排除重复注册的设备数。"
                    else "指通过集成后的链接安装的设备中,有注册行为的设备。单个设备有多次注册也计算次数。点击排重按钮后，显示排除重复注册的设备数。"
                }
            }
            when (i) {
                4 -> {
                    dataDescriptionEntity.iconResId = R.mipmap.ic_explain_ad
                    dataDescriptionEntity.title = "活跃设备:"
                    dataDescriptionEntity.description = if (isChannel) "表示在一个时间段内(某天或某天中的某一小时)，打开过一次app行为的设备数，打开app的行为表示用户启动运行app,或是app在已经运行的情况下，用户将app从后台唤起。"
                    else "表示在一个时间段内(某天或某天中的某一小时)，打开过一次app行为的设备数，打开app的行为表示用户启动运行app,或是app在已经运行的情况下，用户将app从后台唤起。"
                }
            }
            when (i) {
                5 -> {
                    dataDescriptionEntity.iconResId = R.mipmap.ic_explain_ard
                    dataDescriptionEntity.title = "活跃注册设备数:"
                    dataDescriptionEntity.description = if (isChannel) "一段时间内已注册的设备中，活跃的设备。"
                    else "一段时间内已注册的设备中，活跃的设备。"
                }
            }
            when (i) {
                6 -> {
                    dataDescriptionEntity.iconResId = R.mipmap.ic_explain_keep_day1
                    dataDescriptionEntity.title = "1日后留存数:"
                    dataDescriptionEntity.description = if (isChannel) "在当前渠道下，某一天新增的安装设备中，安装完1天后还有活跃记录的设备数。"
                    else "在当前渠道下，某一天新增的安装设备中，安装完1天后还有活跃记录的设备数。"
                }
            }
            when (i) {
                7 -> {
                    dataDescriptionEntity.iconResId = R.mipmap.ic_explain_keep_day7
                    dataDescriptionEntity.title = "7日后留存数:"
                    dataDescriptionEntity.description = if (isChannel) "在当前渠道下，某一天新增的安装设备中，安装完7天后还有活跃记录的设备数。"
                    else "在当前渠道下，某一天新增的安装设备中，安装完7天后还有活跃记录的设备数。"
                }
            }
            when (i) {
                8 -> {
                    dataDescriptionEntity.iconResId = R.mipmap.ic_explain_average_keep_day1
                    dataDescriptionEntity.title = "平均1日后留存率:"
                    dataDescriptionEntity.description = if (isChannel) "在当前渠道下，选定的时间段内的所有新增安装设备中，1日后留存数总和，除以安装量总和的百分比。"
                    else "在当前渠道下，选定的时间段内的所有新增安装设备中，1日后留存数总和，除以安装量总和的百分比。"
                }
            }
            when (i) {
                9 -> {
                    dataDescriptionEntity.iconResId = R.mipmap.ic_explain_average_keep_day7
                    dataDescriptionEntity.title = "平均7日后留存率:"
                    dataDescriptionEntity.description = if (isChannel) "在当前渠道下，选定的时间段内的所有新增安装设备中，7日后留存数总和，除以安装量总和的百分比。"
                    else "在当前渠道下，选定的时间段内的所有新增安装设备中，7日后留存数总和，除以安装量总和的百分比。"
                }
            }
            when (i) {
                10 -> {
                    dataDescriptionEntity.iconResId = R.mipmap.ic_explain_event
                    dataDescriptionEntity.title = "事件统计:"
                    dataDescriptionEntity.description = if (isChannel) "事件统计可以自定义埋点数据，通过埋点，可以了解到用户使用您应用的后续行为，用于评估渠道效果与价值。如:加购数、下单人数等。使用事件统计，需要先在[事件统计]页面内添加事件统计。只针对iOS和Android客户端。"
                    else "事件统计可以自定义埋点数据，通过埋点，可以了解到用户使用您应用的后续行为，用于评估渠道效果与价值。如:加购数、下单人数等。使用事件统计，需要先在[事件统计]页面内添加事件统计。只针对iOS和Android客户端。"
                }
            }
            // The entity is added after every when statement has run, so list order follows i,
            // with index 0 first and index 10 last. An index with no matching block would still
            // add an entity with its default field values.
            add(dataDescriptionEntity)
        }
    }

    /**
     * Uses the same loop shape and the same icon for each index as getDataDescriptions, so the two
     * lists line up by position. Here each entry carries a count instead of an explanation.
     */
    fun getDataCategories(isChannel: Boolean) = ArrayList<DataCategory>().apply {
        for (i in 0..10) {
            val dataCategory = DataCategory()
            when (i) {
                0 -> {
                    dataCategory.iconResId = R.mipmap.ic_explain_pv
                    dataCategory.title = "访问量"
                    // The counts are fixed literals, so every call returns the same numbers. For
                    // example, index 1 always yields 978, and indices 9 and 10 both yield 34.
                    dataCategory.count = 11
                }
            }
            when (i) {
                1 -> {
                    dataCategory.iconResId = R.mipmap.ic_explain_click
                    dataCategory.title = "点击量"
                    dataCategory.count = 978
                }
            }
            when (i) {
                2 -> {
                    dataCategory.iconResId = R.mipmap.ic_explain_install
                    dataCategory.title = "安装量"
                    dataCategory.count = 123
                }
            }
            when (i) {
                3 -> {
                    dataCategory.iconResId = R.mipmap.ic_explain_register
                    dataCategory.title = "注册量"
                    dataCategory.count = 213
                }
            }
            when (i) {
                4 -> {
                    dataCategory.iconResId = R.mipmap.ic_explain_ad
                    dataCategory.title = "活跃设备"
                    dataCategory.count = 342
                }
            }
            when (i) {
                5 -> {
                    dataCategory.iconResId = R.mipmap.ic_explain_ard
                    dataCategory.title = "活跃注册设备数"
                    dataCategory.count = 21
                }
            }
            when (i) {
                6 -> {
                    dataCategory.iconResId = R.mipmap.ic_explain_keep_day1
                    dataCategory.title = "1日后留存数"
                    dataCategory.count = 1234
                }
            }
            when (i) {
                7 -> {
                    dataCategory.iconResId = R.mipmap.ic_explain_keep_day7
                    dataCategory.title = "7日后留存数"
                    dataCategory.count = 213
                }
            }
            when (i) {
                8 -> {
                    dataCategory.iconResId = R.mipmap.ic_explain_average_keep_day1
                    dataCategory.title = "平均1日后留存率"
                    // Although the title names an average rate, the count is stored as the plain
                    // integer 123, with no percent scaling applied here.
                    dataCategory.count = 123
                }
            }
            when (i) {
                9 -> {
                    dataCategory.iconResId = R.mipmap.ic_explain_average_keep_day7
                    dataCategory.title = "平均7日后留存率"
                    dataCategory.count = 34
                }
            }
            when (i) {
                10 -> {
                    dataCategory.iconResId = R.mipmap.ic_explain_event
                    dataCategory.title = "事件统计"
                    dataCategory.count = 34
                }
            }
            // The category is appended at the end of each pass, giving eleven categories in index
            // order, from index 0 to index 10.
            add(dataCategory)
        }
    }

}
