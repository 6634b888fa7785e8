;a print whose layers are a few seconds apart: each layer waits for the hotend to reach a new temperature
M109 S50
G90
G1 Z0.2 F3000
G1 X10 Y10 E1
M109 S54
G1 Z0.4
G1 X20 Y10 E2
M109 S58
G1 Z0.6
G1 X20 Y20 E3
M104 S0
