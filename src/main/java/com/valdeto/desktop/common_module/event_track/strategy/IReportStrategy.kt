/*
 * Declares the event-adding entry point and a factory that maps each StrategyType to its shared
 * strategy instance.
 */
package com.valdeto.desktop.common_module.event_track.strategy

interface IReportStrategy {
    companion object{
        val factory = Factory
    }
    //添加事件
    fun addEvent(eventData: Any,eventId: String)


    object Factory{
        fun getStrategy(type: StrategyType): AbstractStrategyBase{
            // The when is exhaustive over the enum, so a new StrategyType value fails compilation
            // until a branch is added here.
            when(type){
                StrategyType.AccumulateStrategy-> return AccumulateStrategy.getInstance()
                StrategyType.ImmediatelyStrategy-> return ImmediatelyStrategy.getInstance()
                StrategyType.TimerStrategy-> return TimerStrategy.requireInstance()
                StrategyType.CacheStrategy-> return CacheStrategy.getInstance()
            }
        }

    }
}
