package com.lanvelor.fn.common.realname.core;

/**
 * The config when the platform's server serves the real-name data.
 */
public class RealNameConfigPlat extends RealNameConfigAbs {
}
