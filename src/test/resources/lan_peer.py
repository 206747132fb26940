# Another device on the LAN for LanTest, run in its own network namespace: it speaks the library's
# UDP protocol on port 2689 (frame: 'y', version 1 and 0, length low and high, payload, a zero byte).
# It answers "iotcast" with "ping:peer" and "proto.<x>" with "proto:<x>:peer-<x>", prints each
# message it gets as "got <text> from <ip>", and sends each line of its input to the address given.
import socket
import struct
import sys
import threading


def pack(text):
    data = text.encode()
    return b'y\x01\x00' + struct.pack('<H', len(data)) + data + b'\x00'


def unpack(frame):
    if frame[:3] != b'y\x01\x00':
        return None
    return frame[5:5 + struct.unpack('<H', frame[3:5])[0]].decode()


sock = socket.socket(socket.AF_INET, socket.SOCK_DGRAM)
sock.setsockopt(socket.SOL_SOCKET, socket.SO_BROADCAST, 1)
sock.bind(('0.0.0.0', 2689))


def listen():
    while True:
        frame, (ip, _) = sock.recvfrom(15000)
        text = unpack(frame)
        print('got %s from %s' % (text, ip), flush=True)
        if text == 'iotcast':
            sock.sendto(pack('ping:peer'), (ip, 2689))
        elif text and text.startswith('proto.'):
            sock.sendto(pack('proto:%s:peer-%s' % (text[6:], text[6:])), (ip, 2689))


threading.Thread(target=listen, daemon=True).start()
print('ready', flush=True)
for line in sys.stdin:
    sock.sendto(pack(line.rstrip('\n')), (sys.argv[1], 2689))
