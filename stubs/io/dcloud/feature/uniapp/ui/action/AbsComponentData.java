// Stand-in for the uni-app host: a component's markup data (a type only).
package io.dcloud.feature.uniapp.ui.action;

public class AbsComponentData {
}
