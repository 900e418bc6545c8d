package com.g5e;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

/** Test helper: the lines the engine stand-in writes to the file named by `kd.engine.log`. */
public final class EngineLog {

    private final File m_File;

    public EngineLog() {
        try {
            m_File = File.createTempFile("engine", ".log");
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        m_File.deleteOnExit();
        System.setProperty("kd.engine.log", m_File.getPath());
    }

    /** Every line written since the last call. */
    public List<String> take() {
        try {
            List<String> lines = Files.readAllLines(m_File.toPath());
            Files.write(m_File.toPath(), new byte[0]);
            return lines;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
