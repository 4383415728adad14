#!/usr/bin/env python3
"""Writes the stub server's episode files: silent 8 kHz mono 8-bit WAVs of the given seconds."""
import struct, os

RATE = 8000
for name, seconds in [("episode1.wav", 2), ("episode2.wav", 3), ("episode3.wav", 4), ("episode4.wav", 2)]:
    data = b"\x80" * (RATE * seconds)
    header = b"RIFF" + struct.pack("<I", 36 + len(data)) + b"WAVEfmt " + struct.pack("<IHHIIHH", 16, 1, 1, RATE, RATE, 1, 8) \
        + b"data" + struct.pack("<I", len(data))
    with open(os.path.join(os.path.dirname(__file__), "files", name), "wb") as f:
        f.write(header + data)
