package com.lanvelor.fn.common.realname.core;

/**
 * The config when the FN framework's server serves the real-name data.
 */
public class RealNameConfigFN extends RealNameConfigAbs {
}
