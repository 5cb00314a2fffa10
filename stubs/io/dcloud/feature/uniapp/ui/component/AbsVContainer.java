// Stand-in for the uni-app host: the parent container of a component (a type only).
package io.dcloud.feature.uniapp.ui.component;

public class AbsVContainer {
}
