/*
 * Loads post-call feedback questions into a LiveData screen state, records the user's answers,
 * checks the mandatory ones and posts them. It signals navigation when answers are submitted or
 * when a skip timer runs out. Construction starts both the question fetch and the skip timer, and
 * every Rx subscription goes into one CompositeDisposable that onCleared disposes. State updates
 * copy the current ScreenState, so until the questions arrive those copies leave uiState null.
 */
package com.ralvafen.ralvafen.ui.callfeedback

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.ralvafen.networkerrorhandling.errorhandling.ErrorHandlerUtil
import com.ralvafen.stele.androidlibrary.AppConf
import com.ralvafen.ralvafen.repository.Repository
import com.ralvafen.ralvafen.util.formatUtcToLocalDateTime
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import timber.log.Timber

/**
 * A [ViewModel] to post call feedback and handle expected UI logic
 *
 */
class PostQuestionsViewModel @Inject constructor(
    private val repository: Repository,
    private val appConf: AppConf
) : ViewModel() {

    /**
     * Kept so a later startSkipTimer call can dispose the running countdown before starting
     * another.
     */
    private var skipTimerDisposable: Disposable? = null

    private val _uiState: MutableLiveData<ScreenState> by lazy { MutableLiveData() }
    val uiState: LiveData<ScreenState> get() = _uiState
    /**
     * Seeded from the stored session ID only when it is positive, so the ID can be shown before
     * the feedback response arrives; otherwise it starts with no value.
     */
    private val _sessionDetails: MutableLiveData<SessionDetails> by lazy {
        val sessionId = appConf.lastSvenSessionId
        if (sessionId > 0) MutableLiveData(SessionDetails(sessionId.toString())) else MutableLiveData<SessionDetails>()
    }
    val sessionDetails: LiveData<SessionDetails> get() = _sessionDetails
    private val _navAction: MutableLiveData<PostCallNavAction> by lazy { MutableLiveData() }
    val navAction: LiveData<PostCallNavAction> get() = _navAction

    private var compositeDisposable = CompositeDisposable()

    init {
        getPostQuestions()
        startSkipTimer()
    }

    fun startSkipTimer() {


        // On the first call the countdown runs from the stored end-of-call time; on any later call
        // the old timer is disposed and the full timeout starts again from now.
        var endCallTime = appConf.endCallTime
        skipTimerDisposable?.let {
            it.dispose()
            endCallTime = System.currentTimeMillis()
            Timber.i("Reset timer to start now.")
        }

        skipTimerDisposable = repository.getEnterprise().toObservable().flatMap {
            val timeNow = System.currentTimeMillis()
            val timeElapsed = timeNow - endCallTime

            Timber.d("TimeNow: $timeNow, EndCallTime: $endCallTime")

            // The soft timeout is in seconds and is turned into milliseconds, with 120000 ms when
            // it is absent. For example, a 60 s timeout with 45000 ms elapsed leaves 15000 ms;
            // with 70000 ms elapsed the result is clamped to 0, so the timer fires at once.
            val timeToExpireFeedback = it.feedbackSoftTimeout?.times(1000) ?: 120000
            var timeLeftToExpire = timeToExpireFeedback - timeElapsed
            if (timeLeftToExpire <= 0) timeLeftToExpire = 0

            Timber.d("Time left to skip : $timeLeftToExpire")

            feedbackSkipTimer(timeLeftToExpire)

        }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io()).subscribe({
                // When the timer emits, the screen is left as Skipped; if the enterprise fetch
                // fails, the error is only logged and no skip happens.
                Timber.i("PostQuestion activity was skipped.")
                skipAction()
            }, {
                Timber.i(ErrorHandlerUtil.getErrorMessage(it))
            })
        // Registering the timer here lets onCleared cancel a countdown that is still pending.
        compositeDisposable.add(skipTimerDisposable as Disposable)
    }

    /**
     * Emits once after the given number of milliseconds, which startSkipTimer treats as the skip
     * signal.
     */
    fun feedbackSkipTimer(timeLeftToExpire: Long): Observable<Long> {
        return Observable.timer(timeLeftToExpire, TimeUnit.MILLISECONDS)
    }

    private fun getPostQuestions() {
        compositeDisposable.add(
            repository.getPostCallFeedback()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    {
                        val questions = it.questions?.map { q ->
                            QuestionState(
                                required = q.mandatory,
                                title = q.question,
                                order = q.order,
                                helpText = q.helpText,
                                answerSlug = q.answerSlug,
                                answerType = AnswerType.from(q.answerType)!!,
                                availableChoices = q.availableChoices
                            )
                        }

                        // These two values are joined into lastAgent with a space, and either is
                        // left out when null or empty; for example "Queued" and "busy" give
                        // "Queued busy", and "Queued" alone gives "Queued ".
                        val feedState = it.queueable?.displayText
                        val feedReason = it.queueable?.displaySubtext
                        // A message in the response takes precedence over the stored
                        // connection-loss message, and the stored one is cleared so it is shown
                        // only once.
                        val connectionLossMessage = it.message ?: appConf.connectionLossMessage
                        //clear the message
                        appConf.connectionLossMessage = null

                        // This replaces the provisional details seeded from the stored ID, which
                        // is then reset to 0 so a later instance does not seed from it again.
                        _sessionDetails.value = SessionDetails(
                            sessionId = it.sessionId.toString(),
                            startTime = formatUtcToLocalDateTime(it.createdTimestamp.toString()),
                            lastAgent = ((if (feedState.isNullOrEmpty()) "" else "$feedState ")
                                    + (if (feedReason.isNullOrEmpty()) "" else feedReason)),
                            message = connectionLossMessage
                        )
                        //reset the last Session ID
                        appConf.lastSvenSessionId = 0

                        // This is the first point where uiState gets a value, and a missing
                        // question list becomes empty.
                        _uiState.value = ScreenState(
                            questions = questions ?: listOf()
                        )
                    },
                    {
                        Timber.e(it)
                        // TODO retry or display message
                    }
                ))

    }

    /**
     * Called only after prepareAnswers has validated the answers; success emits Submitted and
     * failure puts the error message into the state.
     */
    private fun submitAnswers(userAnswers: HashMap<String, String>) {
        compositeDisposable.add(repository.postAnswers(userAnswers)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // This runs after success, error or disposal, so the loading flag is cleared
                // whichever way the request ends.
                _uiState.value = uiState.value?.copy(isSubmittingAnswers = false)
            }
            .subscribe(
                {
                    _navAction.value = PostCallNavAction.Submitted
                },
                {
                    Timber.e(it)
                    _uiState.value = uiState.value?.copy(error = Error(ErrorHandlerUtil.getErrorMessage(it)))
                    // TODO retry
                }
            ))

    }

    /**
     * Clears any error and sets the submitting flag first. It then collects non-empty answers
     * keyed by answer slug. A required question with no answer, or with a null or empty value,
     * fails validation, while blank optional answers are simply left out. When shouldSubmit is
     * false, nothing is posted.
     */
    fun prepareAnswers(shouldSubmit: Boolean) {
        _uiState.value = uiState.value?.copy(error = null, isSubmittingAnswers = true)

        var areMandatoryQuestionsAnswered = true
        val userAnswers = hashMapOf<String, String>()

        (uiState.value?.questions ?: listOf()).forEach { question ->
            if (question.required) {
                question.answer?.let {
                    val answerValue = it.value
                    if (answerValue.isNullOrEmpty()) {
                        areMandatoryQuestionsAnswered = false
                    } else {
                        userAnswers[it.answerSlug] = answerValue
                    }
                } ?: run { areMandatoryQuestionsAnswered = false }
            } else {
                val answer = question.answer
                val answerValue = answer?.value
                answer?.let {
                    if (answerValue.isNullOrEmpty()) {
                        // do nothing
                    } else {
                        userAnswers[it.answerSlug] = answerValue
                    }
                }
            }
        }

        if (areMandatoryQuestionsAnswered) {
            if (shouldSubmit) {
                submitAnswers(userAnswers)
            } else {
                _uiState.value = uiState.value?.copy(isSubmittingAnswers = false)
            }
        } else {
            // Nothing is sent in this branch, and the answers gathered so far are discarded.
            _uiState.value = uiState.value?.copy(
                error = Error("You need to provide answers for all mandatory questions"),
                isSubmittingAnswers = false
            )
        }

    }

    fun skipAction() {
        _navAction.value = PostCallNavAction.Skipped
    }

    /**
     * Mutates the matching QuestionState in place, since its answer is Compose state. It then
     * reassigns the same list through copy so LiveData observers are notified. An unknown slug
     * changes nothing but still triggers that update.
     */
    fun onAnswerChanged(answer: Answer) {

        val questionStateWithAnswer =
            uiState.value?.questions?.find { it.answerSlug == answer.answerSlug }
        questionStateWithAnswer?.answer = answer

        (uiState.value?.questions)?.let {
            _uiState.value = uiState.value?.copy(
                questions = it
            )
        }
    }

    fun onHideError() {
        _uiState.value = uiState.value?.copy(error = null)
    }


    /**
     * Disposing cancels any pending fetch, submission or skip timer, so no callback writes to
     * LiveData after the ViewModel is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        compositeDisposable.dispose()
    }

}
