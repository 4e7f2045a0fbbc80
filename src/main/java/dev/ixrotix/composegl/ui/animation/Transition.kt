/*
 * Drives state-keyed animations: updateTransition remembers one Transition per clocks and clock
 * pair, feeds it each new target state during composition, pokes it after every applied
 * composition and runs it in a coroutine that lasts while the transition stays composed.
 * animateValue attaches a TransitionValue to that transition while it is composed and refreshes
 * its wanted value and spec after each composition. The typed helpers only choose a vectoriser and
 * a default spec.
 */
package dev.ixrotix.composegl.ui.animation

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.remember

import dev.ixrotix.composegl.ui.geometry.Offset
import dev.ixrotix.composegl.ui.geometry.Size
import dev.ixrotix.composegl.ui.graphics.Colour

@Composable
public fun <S> updateTransition(
    targetState: S,
    clock: Clock = Clock.Ui,
): Transition<S> {
    val clocks = LocalClocks.current

    // Keyed on clocks and clock, so changing either builds a fresh Transition, and the
    // LaunchedEffect keyed on it then cancels the old run and starts a new one.
    val transition: Transition<S> = remember(clocks, clock) {
        Transition(targetState, clocks, clock)
    }

    // Only a changed target is pushed, so recomposing with an equal state leaves the transition
    // untouched.
    if (transition.targetState != targetState) {
        transition.setTargetState(targetState)
    }

    SideEffect {
        transition.poke()
    }

    LaunchedEffect(transition) {
        transition.run()
    }

    return transition
}

@Composable
public fun <S, T> Transition<S>.animateValue(
    vectoriser: Vectoriser<T>,
    transitionSpec: Transition.Segment<S>.() -> AnimationSpec = { Spring() },
    targetValueByState: @Composable (S) -> T,
): State<T> {
    val from: T = targetValueByState(currentState)
    val to: T = targetValueByState(targetState)

    // from is read only when this value is first remembered. Later compositions change only wanted
    // and spec, so the animation keeps its current position.
    val value = remember(this, vectoriser) {
        TransitionValue(
            anim = Animatable(from, vectoriser, clock, clocks),
            wanted = to,
            spec = transitionSpec
        )
    }

    // Registers the value for as long as it stays composed, and removes it when it leaves or when
    // the transition or vectoriser key changes.
    DisposableEffect(value) {
        add(value)

        onDispose {
            remove(value)
        }
    }

    SideEffect {
        value.wanted = to
        value.spec = transitionSpec
        poke()
    }

    return value
}

@Composable
public fun <S> Transition<S>.animateFloat(
    transitionSpec: Transition.Segment<S>.() -> AnimationSpec = { Spring() },
    targetValueByState: @Composable (S) -> Float,
): State<Float> {
    return animateValue(FloatVectoriser, transitionSpec, targetValueByState)
}

@Composable
public fun <S> Transition<S>.animateColour(
    transitionSpec: Transition.Segment<S>.() -> AnimationSpec = { Tween() },
    targetValueByState: @Composable (S) -> Colour,
): State<Colour> {
    return animateValue(ColourVectoriser, transitionSpec, targetValueByState)
}

@Composable
public fun <S> Transition<S>.animateOffset(
    transitionSpec: Transition.Segment<S>.() -> AnimationSpec = { Spring(visibilityThreshold = 0.5f) },
    targetValueByState: @Composable (S) -> Offset,
): State<Offset> {
    return animateValue(OffsetVectoriser, transitionSpec, targetValueByState)
}

@Composable
public fun <S> Transition<S>.animateSize(
    transitionSpec: Transition.Segment<S>.() -> AnimationSpec = { Spring(visibilityThreshold = 0.5f) },
    targetValueByState: @Composable (S) -> Size,
): State<Size> {
    return animateValue(SizeVectoriser, transitionSpec, targetValueByState)
}
