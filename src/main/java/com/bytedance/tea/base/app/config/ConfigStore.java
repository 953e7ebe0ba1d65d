package com.bytedance.tea.base.app.config;

/**
 * Type of ReportConfig's store field; nothing reads or writes that field.
 */
public class ConfigStore {
}
