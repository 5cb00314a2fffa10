// Stand-in for the EZVIZ SDK's constants: the PTZ actions and directions.
package com.videogo.openapi;

public class EZConstants {
    public enum EZPTZAction {
        EZPTZActionSTART, EZPTZActionSTOP
    }

    public enum EZPTZCommand {
        EZPTZCommandUp, EZPTZCommandDown, EZPTZCommandLeft, EZPTZCommandRight
    }
}
