/*
 * Counts down the time until an order is due and reports each second's formatted text, and the end
 * of the countdown, to optional listeners. TimeCalculator works out the starting duration from the
 * order when the timer is built, so that value is fixed at construction. Listeners should be set
 * before the timer runs, because ticks without a listener are dropped.
 */
package app.order.countdown

import android.os.CountDownTimer
import app.order.TimeFormatter
import com.norneno.data.dto.history.Order
import com.norneno.domain.schedule.CalendarFactory

/**
 * CountDownTimer для обратного отсчета времени заказа
 */
class OrderCountdownTimer(
    order: Order
) : CountDownTimer(
    TimeCalculator.calculateMillisLeft(order),
    TimeCalculator.MILLIS_IN_SECOND.toLong()
) {
    
    // Слушатели событий
    private var onTickListener: ((timeText: String, isLessThanDay: Boolean) -> Unit)? = null
    private var onFinishListener: (() -> Unit)? = null
    
    /**
     * Установить слушатель тика
     */
    fun setOnTickListener(listener: (timeText: String, isLessThanDay: Boolean) -> Unit) {
        onTickListener = listener
    }
    
    /**
     * Установить слушатель окончания
     */
    fun setOnFinishListener(listener: () -> Unit) {
        onFinishListener = listener
    }
    
    override fun onTick(millisUntilFinished: Long) {
        val timeText = TimeFormatter.formatDuration(millisUntilFinished)
        // True once less than 24 hours remain, for example at 86,399,999 ms.
        val isLessThanDay = millisUntilFinished < TimeCalculator.MILLIS_IN_DAY
        onTickListener?.invoke(timeText, isLessThanDay)
    }
    
    override fun onFinish() {
        onFinishListener?.invoke()
    }
    
    
    /**
     * Объект для вычисления времени до завершения заказа
     */
    companion object TimeCalculator {
        
        // Константы времени
        const val MILLIS_IN_SECOND = 1_000
        const val MILLIS_IN_DAY = 86_400_000L
        private const val SECONDS_IN_MINUTE = 60
        
        /**
         * Рассчитать количество миллисекунд до завершения заказа
         * 
         * @param order Заказ
         * @return Количество миллисекунд или 0 если нельзя рассчитать
         */
        fun calculateMillisLeft(order: Order): Long {
            // A missing countdown timestamp or minutesToDone gives 0.
            val orderTimeCountdown = order.timestampCountdown ?: return 0
            val minutesToDone = order.minutesToDone ?: return 0
            
            return try {
                // The timestamp is in seconds and is converted to milliseconds.
                val orderCreateTime = orderTimeCountdown.toLong() * MILLIS_IN_SECOND
                val doneTime = minutesToDone.toLong() * SECONDS_IN_MINUTE * MILLIS_IN_SECOND
                val currentTime = CalendarFactory.nowWithDelay().timeInMillis
                
                // Remaining time is the due duration minus the elapsed time. For example, an order
                // created 600 s ago with 30 minutes to done gives 1,800,000 − 600,000 = 1,200,000
                // ms. An overdue order gives a negative value, which, like 0, makes CountDownTimer
                // call onFinish as soon as it starts.
                doneTime - (currentTime - orderCreateTime)
            } catch (_: NumberFormatException) {
                // A value that does not parse as a number also gives 0.
                0L
            }
        }
    }
}
